/*
 * Holds one request's parameters; callers fill in only the fields their protocol needs. Every
 * field is a String except versionCode.
 */
package com.ralrivia.base.bean.request;

/**
 * Request fields of the protocols. Every non-null field is sent under its own name.
 */
public class RequestBean {
    public String creatorId;
    public String moduleId;
    public String id;
    public String sortBy;
    public String productName;
    public String author;
    public String modType;
    public String status;
    public String publishStatus;
    public String recommendStatus;
    public String categoryId;
    public String realName;
    public String idCard;
    public String word;
    public String campaignId;
    public String msgType;
    public String picUrl;
    public String phone;
    public String qq;
    public String wechat;
    public String content;
    public String videoUrl;
    public String screenShotUrl;
    public String encryptStatus;
    public String description;
    public String modulePic;
    public String moduleName;
    public String categoryIds;
    public String positionIds;
    public String moduleVideo;
    public String fileMd5;
    public String moduleVideoIcon;
    public String moduleFile;
    public String moduleFileSize;
    public String singletonType;
    public String packageName;
    /**
     * Boxed so that an unset version stays null instead of 0.
     */
    public Integer versionCode;
    public String versionName;
    public String appName;
}
