/*
 * Main config for one package, parsed from JSON, giving the config file URL, version bounds, app
 * name and three switches read as flags. Sharing defaults to enabled when the JSON omits
 * shareFlag, while encryption and SD card redirection are on only when their field is exactly 1.
 */
package com.ralrivia.tool.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

public class ArchiveConfigMainBean {

    /**
     * 模块配置主json 文件
     */
    @JSONField(name = "staticConfigUrl")
    public String configUrl;

    @JSONField(name = "packageName")
    public String packageName;

    /**
     * 存档分享开关
     * 0：不允许分享存档
     * 1：允许分享存档
     */
    public static final int TYPE_SHARE_UNABLE = 0;
    public static final int TYPE_SHARE_ENABLE = 1;

    @JSONField(name = "shareFlag")
    public int shareFlag = TYPE_SHARE_ENABLE;

    @JSONField(name = "versionCode")
    public int versionCode;

    @JSONField(name = "minVersionCode")
    public int minVersionCode;

    @JSONField(name = "versionName")
    public String versionName;


    @JSONField(name = "encFlag")
    public int encFlag;        //加密开关:  1 开启，  0 关闭

    @JSONField(name = "appName")
    public String appName;             //App名字:文件名中使用

    public boolean isVsLimitFlag() {
        return false;
    }


    @JSONField(name = "sign")
    public String sign;

    @JSONField(name = "redirecteGameFile")
    public int redirecteGameFile;

    public String getConfigUrl() {
        return configUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isShareEnable() {
        return TYPE_SHARE_ENABLE == shareFlag;
    }

    public boolean isEncrypt() {
        return encFlag == 1;
    }

    public boolean isNeedRedirectSDCard() {
        return redirecteGameFile == 1;
    }

    /**
     * sign must be non-null; "a,b" gives two entries and a string with no comma gives one.
     */
    public String[] getSignList() {
        return sign.split(",");
    }
}
