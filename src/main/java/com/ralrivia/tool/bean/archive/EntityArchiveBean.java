/*
 * Archive or module entry as sent by the server and mapped with fastjson. Integer constants give
 * the codes for publish status, category, encryption, unlock mode, file kind and module type, and
 * the boolean helpers compare fields against them. getPrimaryKey derives a stable MD5 key from id,
 * URL and category, and caches it in a field that is not serialized. downloadNeedAd asks the
 * config helper for the current user id, so the entry's own uploader is never asked to watch an
 * ad.
 */
package com.ralrivia.tool.bean.archive;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.utils.MD5Util;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityArchiveBean implements Serializable {

    public static final int PUBLISH_STATUS_WAIT_CHECK = 0;
    public static final int PUBLISH_STATUS_PASS = 1;
    public static final int PUBLISH_STATUS_FAIL = 2;
    public static final int PUBLISH_STATUS_REMOVE = 3;
    /**
     * Not covered by isForbid or isRemoveStatus, which test only 2 and 3.
     */
    public static final int PUBLISH_STATUS_FAIL_AND_REMOVE = 44;


    public static final int CATEGORY_TYPE_ARCHIVE = 0;//存档
    public static final int CATEGORY_TYPE_MAP = 1;//地图
    public static final int CATEGORY_TYPE_WORLD = 2;//虚拟空间（TK）

    public static final int PASS_PRIVATE = 0;
    public static final int PASS_PUBLIC = 1;

    public static final int NO_ENCRYPT = 0;//不加密
    public static final int ENCRYPT = 1; //加密

    public static final int UNLOCK_FREE = 0;               //免费
    public static final int UNLOCK_AD = 1;                //广告


    public static final int FILE_MOD = 0;            //mod 文件
    public static final int FILE_SAVE = 1;           //非 mod 文件
    public static final int FILE_ZIP = 2;            //非 mod 但是是压缩包

    public static final int MODULE_TYPE_NONE = 0;
    public static final int MODULE_TYPE_SINGLE = 1;  //单机
    public static final int MODULE_TYPE_MUTIL = 2;  //多机

    public static final int ALL = -1;
    public static final int RECOMMEND = -2;
    public static final String RECOMMEND_STATUS = "1";
    public static final String SEARCH_TYPE_NAME = "moduleName";
    public static final String SEARCH_TYPE_AUTHOR = "creator";

    @JSONField(name = "id")
    public int id;

    /***
     * 模块介绍
     */
    @JSONField(name = "moduleDescription")
    public String moduleDescription;

    /***
     * 版本号
     */
    @JSONField(name = "versionCode")
    public int versionCode;

    /***
     * 版本名称
     */
    @JSONField(name = "versionName")
    public String versionName;

    /***
     * 发布时间
     */
    @JSONField(name = "publishTimeMillis")
    public long updateDateTime;

    /***
     * 审核时间
     */
    @JSONField(name = "auditTimeMillis")
    public long auditTime;

    /***
     * 模块名称
     */
    @JSONField(name = "moduleName")
    public String moduleName;

    /***
     * 作者/上传用户
     */
    @JSONField(name = "author")
    public String userName;

    /**
     * 包名
     */
    @JSONField(name = "packageName")
    public String packageName;

    /**
     * 点赞数
     */
    @JSONField(name = "likesTotal")
    public int praiseCount = 0;

    /**
     * 上传用户的id
     */
    @JSONField(name = "creatorId")
    public String userId;

    /**
     * 静态存档链接地址
     */
    @JSONField(name = "staticModuleFile")
    public String archiveUrl;

    /**
     * 静态图片链接地址
     */
    @JSONField(name = "staticIcons")
    public ArrayList<PhotoBean> archivePicList;


    @JSONField(name = "staticModulePics")
    public ArrayList<PhotoBean> archiveOriginalPicList;

    /**
     * 视频链接地址
     */
    @JSONField(name = "staticModuleVideo")
    public String staticModuleVideo;

    /**
     * 视频缩略图
     */
    @JSONField(name = "staticModuleVideoIcon")
    public String staticModuleVideoIcon;

    @JSONField(name = "unlockType")
    public String unlockType;            //下载接口返回，标识解锁类型: hitAds - 点击广告  rewardedAds-激励广告  setBack-分享  follow-关注  set-设置好友  download-下载  vip-购买会员

    @JSONField(name = "prizeStatus")
    public String prizeStatus;         //下载接口返回0,1 是否奖励

    /***
     * 文件大小 long 类型
     */
    @JSONField(name = "moduleFileSize")
    public long archiveSize;


    /***
     * 上传状态
     * 0：待审核
     * 1：通过
     * 2：不通过
     * 3：下架
     */
    @JSONField(name = "publishStatus")
    public int publishStatus;

    /**
     * 审核不通过理由
     */
    @JSONField(name = "unpassReason")
    public String unpassReason;

    /***
     * 用设备型号判断操作系统 适配性 版本名称
     */
    @JSONField(name = "minVersionName")
    public String adapterVersion;

    /***
     * 模块类别
     * @see #MODULE_TYPE_NONE
     * @see #MODULE_TYPE_SINGLE 单机1
     * @see #MODULE_TYPE_MUTIL 多机2
     */
    @JSONField(name = "singletonType")
    public int singletonType = MODULE_TYPE_NONE;

    /***
     * 是否加密：0 表示不加密  1 表示需要加密
     */
    @JSONField(name = "encryptStatus")
    public int encryptStatus = ENCRYPT;

    /**
     * mods： mod文件     saves:  存档
     */
    @JSONField(name = "productType")
    public String fileType;

    @JSONField(name = "category_type")

    public int categoryType;

    /**
     * 发布地点1 发布地点数组  必须得数量要和 模组数量一致
     */
    @JSONField(name = "positions")
    public ArrayList<PhotoBean> positions;

    /**
     * 本地安装标识 不要后台加的
     */
    @JSONField(name = "isLocal")
    public boolean isLocal = false;

    /**
     * Cache for getPrimaryKey, kept out of serialized JSON.
     */
    @JSONField(serialize = false)
    private String urlMd5;

    @JSONField(name = "categorys")
    public ArrayList<EntityCategoryBean> categoryList;

    /**
     * Rejected (2) and removed (3) both count as forbidden; pending (0) and passed (1) do not.
     */
    public boolean isForbid() {
        return publishStatus == PUBLISH_STATUS_REMOVE || publishStatus == PUBLISH_STATUS_FAIL;
    }


    /**
     * Anything but single, including MODULE_TYPE_NONE (the default), is treated as multi.
     */
    public boolean isMultiModule() {
        return singletonType != MODULE_TYPE_SINGLE;
    }

    public int getPicTotal() {
        return archivePicList == null ? 0 : archivePicList.size();
    }

    /**
     * An empty string, not null, is returned when there are no pictures.
     */
    public String getFirstPicThumbnail() {
        return (archivePicList == null || archivePicList.isEmpty()) ? "" : archivePicList.get(0).getThumbnail();
    }

    /**
     * Once computed, the key is cached, so later changes to id, archiveUrl or categoryType do not
     * change it.
     */
    public String getPrimaryKey() {
        if (!TextUtils.isEmpty(urlMd5)) {
            return urlMd5;
        }
        // With an empty archiveUrl nothing is computed or cached, so the result is whatever urlMd5
        // held, which can be null.
        if (!TextUtils.isEmpty(archiveUrl)) {
            switch (categoryType) {
                case CATEGORY_TYPE_ARCHIVE:
                    // For id 12 and URL "u", an archive hashes "12_u", a map hashes "12_u_false",
                    // and category 2 hashes "12_u_2".
                    urlMd5 = MD5Util.string2MD5(id + "_" + archiveUrl);
                    break;
                case CATEGORY_TYPE_MAP:
                    urlMd5 = MD5Util.string2MD5(id + "_" + archiveUrl + "_false");
                    break;
                default:
                    urlMd5 = MD5Util.string2MD5(id + "_" + archiveUrl + "_" + categoryType);
                    break;
            }
        }
        return urlMd5;
    }

    /**
     * True only when a package is installed and its versionCode is lower than this entry's,
     * meaning an update is available.
     */
    public boolean checkVersion(PackageInfo packageInfo) {
        return packageInfo != null && packageInfo.versionCode < versionCode;
    }

    public boolean isEncrypt() {
        return encryptStatus == ENCRYPT;
    }

    public boolean isAuditingPass() {  // 审核通过
        return publishStatus == PUBLISH_STATUS_PASS;
    }

    public boolean isRemoveStatus() {
        return publishStatus == PUBLISH_STATUS_REMOVE;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.encryptStatus = isEncrypt ? ENCRYPT : NO_ENCRYPT;
    }

    public boolean downloadNeedAd() {
        // An ad is required only for the "rewardedAds" unlock type, compared without regard to
        // case, and never when the current user is the uploader.
        return null != unlockType && "rewardedAds".equalsIgnoreCase(unlockType) && !TextUtils.equals(userId, ConfigHelper.getIns().getDcid());
    }

    public static boolean isMelmodFile(String fileType) {
        return fileType != null && fileType.equalsIgnoreCase("mods");
    }

    public static boolean isMelsaveFile(String fileType) {
        return fileType != null && fileType.equalsIgnoreCase("saves");
    }

    /**
     * Reward is on only when prizeStatus equals "1", without regard to case; null or any other
     * value is off.
     */
    public boolean isReward() {
        return prizeStatus != null && prizeStatus.equalsIgnoreCase(RECOMMEND_STATUS);
    }

}
