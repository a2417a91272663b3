/*
 * Publishes a new module. The constructor stamps the current Dcid as creator and marks the upload
 * as encrypted. Setters then fill descriptive fields, file details and the host app's identity,
 * converting numeric values to strings. Only the video and cover setters ignore empty input, so a
 * blank value leaves any earlier one in place.
 */
package com.ralrivia.tool.network.request;

import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

public class ProtocolUploadArchive extends ProtocolRequest<String> {

    public ProtocolUploadArchive() {
        // Read once at construction, so a later change to the Dcid is not reflected in this
        // request.
        mRequestBean.creatorId = ConfigHelper.getIns().getDcid();
        mRequestBean.encryptStatus = String.valueOf(EntityArchiveBean.ENCRYPT);
    }

    public void setDescription(String description) {
        mRequestBean.description = description;
    }

    public void setPics(String pics) {
        mRequestBean.modulePic = pics;
    }

    public void setModuleName(String moduleName) {
        mRequestBean.moduleName = moduleName;
    }

    public void setCategorys(String categoryId) {
        mRequestBean.categoryIds = categoryId;
    }

    public void setPositionIds(String positionIds) {
        mRequestBean.positionIds = positionIds;
    }

    public void setVideo(String video) {
        // Null or empty input returns early, leaving moduleVideo as it was.
        if (TextUtils.isEmpty(video)) {
            return;
        }
        mRequestBean.moduleVideo = video;
    }

    public void setAuthor(String author) {
        mRequestBean.author = author;
    }

    public void setCampaignId(String campaignId) {
        mRequestBean.campaignId = campaignId;
    }

    public void setFileMd5(String fileMd5) {
        mRequestBean.fileMd5 = fileMd5;
    }

    public void setVideoCover(String cover) {
        // Same early return as setVideo, so an empty cover never overwrites moduleVideoIcon.
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        mRequestBean.moduleVideoIcon = cover;
    }

    public void setModuleFile(String url) {
        mRequestBean.moduleFile = url;
    }

    public void setModuleFileSize(long size) {
        // Sent as a decimal string; for example, 2048 bytes becomes "2048".
        mRequestBean.moduleFileSize = String.valueOf(size);
    }

    public void setModuleType(int moduleType) {
        mRequestBean.singletonType = String.valueOf(moduleType);
    }

    /**
     * Takes the host app's identity from BaseApplication.mApplication, which must already be set
     * when this is called.
     */
    public void setGameInfo() {
        mRequestBean.packageName = BaseApplication.mApplication.getPackageName();
        mRequestBean.versionCode = BaseApplication.mApplication.getVersionCode();
        mRequestBean.versionName = BaseApplication.mApplication.getVersionName();
        mRequestBean.appName = BaseApplication.mApplication.getAppName();
    }

    public void setCategory(int category) {
        mRequestBean.modType = String.valueOf(category);
    }

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/insert";
    }
}
