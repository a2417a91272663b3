/*
 * Holds app settings that fastjson fills from a JSON object, each field bound to the key named in
 * its JSONField annotation, so a Java name can differ from its key (staticModuleExampleImg reads
 * moduleExampleImg, picSizeLimit reads picLimitSize). A key missing from the JSON leaves its field
 * at its initial value: picSizeLimit keeps the 10 MB default, strings stay null, and numbers and
 * flags stay zero or false. The three image getters each wrap one stored path in a one-element
 * PhotoBean list. Two of them choose the path by the category type passed in.
 */
package com.ralrivia.tool.bean.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

import java.util.ArrayList;

public class ConfigBean {

    public static final int MAX_UPLOAD_PIC_SIZE = 6;

    /**
     * 默认10M
     */
    private static final long PIC_PER_SIZE_LIMIT_DEFAULT = 10 * 1024 * 1024;

    @JSONField(name = "picLimitSize")
    public long picSizeLimit = PIC_PER_SIZE_LIMIT_DEFAULT;

    @JSONField(name = "hasContactInfo")
    public boolean hasContactInfo;

    @JSONField(name = "mapExampleImg")
    public String mapExampleImg;

    @JSONField(name = "worldExampleImg")
    public String worldExampleImg;

    @JSONField(name = "moduleExampleImg")
    public String staticModuleExampleImg;

    @JSONField(name = "howToMapExampleImg")
    public String howToMapExampleImg;

    @JSONField(name = "howToWorldExampleImg")
    public String howToWorldExampleImg;

    @JSONField(name = "howToActionExampleImg")
    public String howToActionExampleImg;

    @JSONField(name = "feedbackEmail")
    public String feedbackEmail;

    @JSONField(name = "feedbackContent")
    public String feedbackContent;

    @JSONField(name = "minVersionCode")
    public long minVersionCode;

    @JSONField(name = "packageDefaultFile")
    public String packageDefaultFile;

    public static final int LIMIT_DESCRIPTION_MAX_LENGTH = 200;

    public static final int LIMIT_LIST_TEXT_DISPLAY_LENGTH
            = 100;

    // type is a category: world, map, otherwise static module
    public ArrayList<PhotoBean> getExampleImg(int type) {
        // The list always holds exactly one PhotoBean, and its path may be null if the matching
        // key was absent.
        ArrayList<PhotoBean> result = new ArrayList<>();
        PhotoBean photoBean = new PhotoBean();
        if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            photoBean.filePath = worldExampleImg;
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            photoBean.filePath = mapExampleImg;
        } else {
            photoBean.filePath = staticModuleExampleImg;
        }
        result.add(photoBean);
        return result;
    }

    public ArrayList<PhotoBean> getActivityExampleImg() {
        ArrayList<PhotoBean> result = new ArrayList<>();
        PhotoBean photoBean = new PhotoBean();
        photoBean.filePath = howToActionExampleImg;
        result.add(photoBean);
        return result;
    }

    /**
     * World maps to the how-to-world image and map maps to the how-to-map image. Every other type,
     * including unknown values, falls back to the how-to-action image rather than to a module
     * image as getExampleImg does.
     */
    public ArrayList<PhotoBean> getSampleImg(int type) {
        ArrayList<PhotoBean> result = new ArrayList<>();
        PhotoBean photoBean = new PhotoBean();
        if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            photoBean.filePath = howToWorldExampleImg;
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            photoBean.filePath = howToMapExampleImg;
        } else {
            photoBean.filePath = howToActionExampleImg;
        }
        result.add(photoBean);
        return result;
    }

    public CharSequence getLowVersionTips() {
        return "";
    }
}
