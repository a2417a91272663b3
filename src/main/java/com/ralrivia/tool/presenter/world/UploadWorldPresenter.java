/*
 * Collects an upload form for one category, checks that a zip and at least one photo are present,
 * and uploads the zip, the photos and the optional video and cover in one batch. It then posts a
 * ProtocolUploadArchive built from the form fields and the returned URLs. On success it announces
 * the upload, deletes the local zip and closes the screen. setArchiveInfo must have been called
 * before checkSubmit.
 */
package com.ralrivia.tool.presenter.world;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.model.archive.ArchiveUploadModel;
import com.ralrivia.tool.network.request.ProtocolUploadArchive;
import com.ralrivia.tool.observer.upload.OnArchiveUploadObserver;
import com.ralrivia.tool.presenter.PhotoSubmitPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload form of one category (bundle "category": 0 mods, 1 maps, 2 worlds, the default); the
 * bundle may also carry the campaign ("map_id", "name") and whether to join it ("mark"). The
 * zipped files, the photos and the optional video and cover are uploaded first, then the module
 * is sent for review.
 */
public class UploadWorldPresenter extends PhotoSubmitPresenter<ArchiveUploadModel> {
    private int mCategory;
    private String mCampaignId;
    private String mCampaignName;
    private boolean mFromCampaign;
    private String mArchivePath;
    private int mFileCount;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // A bundle without "category" uploads a world.
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_WORLD);
        mCampaignId = bundle.getString("map_id");
        mCampaignName = bundle.getString("name");
        // The bundle's "mark" flag, false when absent.
        mFromCampaign = bundle.getBoolean("mark", false);
    }

    @Override
    protected void refreshPic() {
        mIModelImp.refreshPic(mPhotoListSelected);
    }

    public int getCategory() {
        return mCategory;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public String getCampaignName() {
        return mCampaignName;
    }

    public boolean isFromCampaign() {
        return mFromCampaign;
    }

    /**
     * The zip the file browser made and the number of files in it: one makes a single module, more
     * a multiple one.
     */
    public void setArchiveInfo(String zipPath, int fileCount) {
        mArchivePath = zipPath;
        mFileCount = fileCount;
    }

    public void checkSubmit(boolean joinCampaign, String author, String name, String desc, List<EntityCategoryBean> categoryBeans, String videoPath, String coverPath) {
        // The zip is checked before the photos, so a form missing both shows only the file toast.
        if (TextUtils.isEmpty(mArchivePath)) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_file_empty);
            return;
        }
        if (mPhotoListSelected.isEmpty()) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_pic_empty);
            return;
        }
        // The zip always goes first. A cover is only uploaded together with a video: with
        // videoPath set and coverPath empty, files becomes [zip, video].
        List<String> files = new ArrayList<>();
        files.add(mArchivePath);
        if (!TextUtils.isEmpty(videoPath)) {
            files.add(videoPath);
            if (!TextUtils.isEmpty(coverPath)) {
                files.add(coverPath);
            }
        }
        upload(files, urls -> {
            File archive = new File(mArchivePath);
            ProtocolUploadArchive protocolUploadArchive = new ProtocolUploadArchive();
            protocolUploadArchive.setModuleName(name);
            protocolUploadArchive.setAuthor(author);
            protocolUploadArchive.setDescription(desc);
            protocolUploadArchive.setPics(getPicUrls(urls));
            // Category ids are joined by commas, for example ids 3 and 7 give "3,7". With null the
            // field is not set at all.
            if (categoryBeans != null) {
                List<String> ids = new ArrayList<>();
                for (EntityCategoryBean categoryBean : categoryBeans) {
                    ids.add(String.valueOf(categoryBean.id));
                }
                protocolUploadArchive.setCategorys(TextUtils.join(",", ids));
            }
            // urls is keyed by the local path, so this is the uploaded address of the zip.
            protocolUploadArchive.setModuleFile(urls.get(mArchivePath));
            // Size and MD5 are read from the local zip, which still exists at this point.
            protocolUploadArchive.setModuleFileSize(archive.length());
            protocolUploadArchive.setFileMd5(getFileMd5(archive));
            protocolUploadArchive.setVideo(urls.get(videoPath));
            protocolUploadArchive.setVideoCover(urls.get(coverPath));
            // The campaign id is only sent when the user chose to join the campaign.
            if (joinCampaign) {
                protocolUploadArchive.setCampaignId(mCampaignId);
            }
            protocolUploadArchive.setCategory(mCategory);
            // One file makes a single module, two or more a multiple one. For example, 1 file
            // gives MODULE_TYPE_SINGLE and 3 files MODULE_TYPE_MUTIL; a count of 0 also gives
            // single.
            protocolUploadArchive.setModuleType(mFileCount > 1 ? EntityArchiveBean.MODULE_TYPE_MUTIL : EntityArchiveBean.MODULE_TYPE_SINGLE);
            protocolUploadArchive.setGameInfo();
            submit(protocolUploadArchive, R.string.toast_upload_success, () -> {
                // The user's "auditing" list of this category reloads on this.
                OnArchiveUploadObserver.getInst().onArchiveUpload(mCategory);
                // The zip is deleted only after the server accepted the upload. A failed submit
                // keeps it for another try.
                archive.delete();
                finish();
            });
        });
    }

    private static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int length; (length = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, length);
            }
            // BigInteger drops leading zero digits, so %032x pads the result back to 32 hex
            // characters. A digest starting with byte 0x0a would otherwise lose its first "0".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // When the file cannot be read, an empty hash is sent.
            return "";
        }
    }
}
