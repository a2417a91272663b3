/*
 * Reports Umeng analytics events for the map, world and archive screens. Each public onEventXxx
 * method picks an event id with a switch on category against the EntityArchiveBean constants. It
 * then makes one or more onEvent(key, valueKey, value) calls that share that id. onEvent wraps the
 * value in a one-entry parameter map named by valueKey, or sends it as a plain label when valueKey
 * is empty. Many methods send a fixed total label first and then a value built with String.format
 * from a Value pattern, so one user action can become up to four events.
 */
package com.ralrivia.tool.utils;

import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends Umeng analytics events. Each onEventXxx picks its event id from category: 1 selects the
 * map id, 2 the world id, and any other value the mozu id.
 */
public class UmengSpace {
    /**
     * Public event ids. Several also serve as the parameter name inside a method: EVENT_ID_SEARCH
     * is the parameter name for every search click, whichever id is chosen.
     */
    public static final String EVENT_ID_SEARCH = "search";
    public static final String EVENT_ID_MAP = "ditu";
    public static final String EVENT_ID_MAP_SEARCH = "ditu_search";
    public static final String EVENT_ID_SMAP = "search_ditu";
    public static final String EVENT_ID_CLEAR_MAP = "clear_map";
    public static final String EVENT_ID_COPY_MAP = "renling_ditu";
    public static final String EVENT_ID_ARCHIVE = "mozu";
    public static final String EVENT_ID_MAP_UPLOAD = "upload_ditu";
    public static final String EVENT_ID_ARCHIVE_SEARCH = "mozu_search";
    public static final String EVENT_ID_MY_MAP = "my_ditu";
    public static final String EVENT_ID_MY_ARCHIVE = "my_mozu";
    public static final String EVENT_ID_ARCHIVE_UPLOAD = "upload_mozu";
    public static final String EVENT_ID_SHENHE_TIP = "shenhe_tip";
    public static final String EVENT_ID_WORLD = "world";
    public static final String EVENT_ID_COPY_WORLD = "renling_world";
    public static final String EVENT_ID_CLEAR_WORLD = "clear_world";
    public static final String EVENT_ID_SWORLD = "search_world";
    public static final String EVENT_ID_WORLD_UPLOAD = "upload_world";
    public static final String EVENT_ID_MY_WORLD = "my_world";
    public static final String EVENT_ID_CLEAR_ARCHIVE = "clear_mozu";
    public static final String EVENT_ID_COPY_ARCHIVE = "renling_mozu";
    public static final String EVENT_ID_WORLD_SEARCH = "world_search";

    //详情
    private static final String EVENT_ID_MAP_DETAIL = "dituxiangqing";
    /**
     * These detail ids are private, so only onEventDetailClick can send them.
     */
    private static final String EVENT_ID_WORLD_DETAIL = "worldxiangqing";
    private static final String EVENT_ID_ARCHIVE_DETAIL = "mozuxiangqing";

    //下载
    private static final String EVENT_ID_MAP_DOWNLOAD = "xiazai_ditu";
    private static final String EVENT_ID_WORLD_DOWNLOAD = "xiazai_world";
    private static final String EVENT_ID_ARCHIVE_DOWNLOAD = "xiazai_mozu";

    //视频
    private static final String EVENT_ID_MAP_SHI_PING = "shiping_ditu";
    private static final String EVENT_ID_WORLD_SHI_PING = "shiping_world";
    /**
     * Used both as the default event id and as the parameter name for all three categories in
     * onEventDownloadAdClick.
     */
    private static final String EVENT_ID_SHI_PING = "shiping";

    //视频播放完成
    private static final String EVENT_ID_SHI_PING_MAP_WC = "shiping_bofang_ditu";
    private static final String EVENT_ID_SHI_PING_WORLD_WC = "shiping_bofang_world";
    private static final String EVENT_ID_SHI_PING_WC = "shiping_bofang";

    //我下载的
    private static final String EVENT_ID_MAP_MY_DOWNLOAD = "mydownload_ditu";
    private static final String EVENT_ID_WORLD_MY_DOWNLOAD = "mydownload_world";
    private static final String EVENT_ID_MY_DOWNLOAD = "mydownload";

    //点赞
    private static final String EVENT_ID_MAP_PRAISE = "dianzan_ditu";
    private static final String EVENT_ID_WORLD_PRAISE = "dianzan_world";
    /**
     * Used both as the default event id and as the parameter name for every praise event.
     */
    private static final String EVENT_ID_PRAISE = "dianzan";

    /**
     * The parameter name is EVENT_ID_ARCHIVE_DETAIL whatever category is, so only the event id
     * tells the three kinds apart.
     */
    public static void onEventDetailClick(int category, String value) {
        String key;
        switch (category) {
            // Case labels are compile-time constant ints. A category that matches neither label,
            // including an unknown value, falls to default and is counted as an archive event.
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_DETAIL;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_DETAIL;
                break;
            default:
                key = EVENT_ID_ARCHIVE_DETAIL;
                break;
        }
        onEvent(key, EVENT_ID_ARCHIVE_DETAIL, value);
    }

    /**
     * 认领按钮点击统计
     */
    public static void onEventCopyClick(int category, String value) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_COPY_MAP;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_COPY_WORLD;
                break;
            default:
                key = EVENT_ID_COPY_ARCHIVE;
                break;
        }
        // The parameter name stays EVENT_ID_COPY_ARCHIVE for every category, as with the detail
        // event.
        onEvent(key, EVENT_ID_COPY_ARCHIVE, value);
    }

    /**
     * Sends three events under one id: the overall praise count, a per-archive value, and a third
     * that tells list praises from detail praises.
     */
    public static void onEventPraiseClick(int category, int archiveId, String title, boolean fromList) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_PRAISE;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_PRAISE;
                break;
            default:
                key = EVENT_ID_PRAISE;
                break;
        }
        onEvent(key, EVENT_ID_PRAISE, Value.PRAISE_ALL);
        // archiveId 12 and title "abc" give "[12]-[abc]点赞量".
        onEvent(key, EVENT_ID_PRAISE, String.format(Value.PRAISE_ARCHIVE, archiveId, title));
        // fromList picks which breakdown value is sent, so each call counts exactly one of
        // PRAISE_LIST and PRAISE_DETAIL.
        if (fromList) {
            onEvent(key, EVENT_ID_PRAISE, Value.PRAISE_LIST);
        } else {
            onEvent(key, EVENT_ID_PRAISE, Value.PRAISE_DETAIL);
        }
    }

    /**
     * Parameter values sent with events. Constants holding %d or %s are String.format patterns
     * that the methods fill with an archive id, a title or search text.
     */
    public class Value {
        public static final String PRAISE_ALL = "点赞次数";
        public static final String PRAISE_ARCHIVE = "[%d]-[%s]点赞量";
        public static final String PRAISE_LIST = "列表点赞数";
        public static final String PRAISE_DETAIL = "模组详情点赞数";

        //模组详情
        public static final String DETAIL = "进入模组详情";
        public static final String DETAIL_VIEW_PIC = "查看大图";
        public static final String DETAIL_DOWNLOAD = "下载";

        //清空模组
        public static final String CLEAR = "清空模组";
        public static final String CLEAR_CANCEL = "清空模组-取消";
        public static final String CLEAR_CONFIRM = "清空模组-删除确认";

        //认领模组
        public static final String COPY_ARCHIVE = "认领模组";

        //模组库tab点击
        public static final String ARCHIVE_LIB_TAB = "模组库tab点击";
        /**
         * Wraps the library name in full-width brackets, so "abc" is sent as "【abc】".
         */
        public static final String ARCHIVE_LIB_TAB_NAME = "【%s】";

        //我的模组tab点击
        public static final String ARCHIVE_MY_TAB = "我的模组tab点击";
        public static final String ARCHIVE_MY_RECOMMEND = "被推荐";
        public static final String ARCHIVE_MY_PASS = "审核通过";
        public static final String ARCHIVE_MY_WAITING_CHECK = "待审核";
        public static final String ARCHIVE_MY_REMOVE = "不通过/下架";
        public static final String ARCHIVE_MY_UPLOAD = "上传模组";

        //模组搜索点击次数
        public static final String SEARCH = "搜索按钮点击次数";
        public static final String SEARCH_KEYWORD = "关键词";
        /**
         * Used for both the keyword and the author value; a null argument formats as "[null]"
         * rather than throwing.
         */
        public static final String SEARCH_KEYWORD_2 = "[%s]";
        public static final String SEARCH_AUTHOR = "作者";

        //【模组详情】下载模组
        public static final String DOWNLOAD_ARCHIVE = "总下载点击量";
        /**
         * Takes the archive id first and the title second, matching the argument order in
         * onEventArchiveDownloadClick.
         */
        public static final String DOWNLOAD_ARCHIVE_ID = "【%d】-【%s】下载量";

        //【上传模组】点击模组上传按钮
        public static final String UPLOAD_PAGE = "【上传模组】";
        public static final String UPLOAD_CLICK = "上传模组";

        public static final String SHENHE_TIP = "点击次数";

        //下载播放视频
        public static final String SHI_PING_PLAY = "下载播放视频";
        public static final String SHI_PING_PLAY_ID = "[%d]视频播放量";

        //下载播放完成
        public static final String BOFANG = "下载_视频广告播放";
        /**
         * Takes only the archive id, filled in by onEventDownloadAdFinish.
         */
        public static final String BOFANG_ID = "【%d】广告播放";

        public static final String BATCH_DELETE = "批量删除";

        //【我下载的】
        public static final String MY_DOWNLOAD = "我下载的";
        public static final String MY_DOWNLOAD_GOTO_DETAIL = "【我下载的】进入模组详情";
        public static final String MY_DOWNLOAD_DELETE = "【我下载的】删除模组";
        public static final String MY_DOWNLOAD_DELETE_CONFIRM = "【我下载的】删除模组-确认删除";
        public static final String MY_DOWNLOAD_DELETE_CANCEL = "【我下载的】删除模组-取消";
    }

    /**
     * Parameter names that some methods use in place of an EVENT_ID constant; for example, the
     * keyword and author values are reported under SEARCH_CONTENT and SEARCH_AUTHOR.
     */
    public class Key {
        //认领模组
        public static final String COPY = "renling_mozu";
        //模组库Tab点击
        public static final String ARCHIVE = "mozuku";
        //我的模组Tab点击
        public static final String MY_ARCHIVE = "my_mozu";
        //模组检索点击次数
        public static final String SEARCH = "search";
        public static final String SEARCH_AUTHOR = "zuozhe";
        public static final String SEARCH_CONTENT = "guanjianci";
        //【模组详情】进入模组详情
        public static final String ARCHIVE_DETAIL = "mozuxiangqing";
        //  【模组详情】下载模组
        public static final String ARCHIVE_DOWNLOAD = "xiazai_mozu";
        //清空模组
        public static final String CLEAR_ARCHIVE = "clear_mozu";
        //【上传模组】点击模组上传按钮
        public static final String ARCHIVE_UPLOAD = "upload_zujian";

        //视频
        public static final String SHI_PING = "shiping";
        //视频播放完成
        public static final String WC = "shiping_bofang";

        //我下载的
        public static final String MY_DOWNLOAD = "mydownload";

        //点赞
        public static final String PRAISE = "dianzan";
    }

    /**
     * Sends one event whose value is passed through as given, always under the
     * EVENT_ID_CLEAR_ARCHIVE parameter name.
     */
    public static void onEventClearClick(int category, String value) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_CLEAR_MAP;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_CLEAR_WORLD;
                break;
            default:
                key = EVENT_ID_CLEAR_ARCHIVE;
                break;
        }
        onEvent(key, EVENT_ID_CLEAR_ARCHIVE, value);
    }

    public static void onEventSearchClick(int category, String tag) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_SMAP;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_SWORLD;
                break;
            default:
                key = EVENT_ID_SEARCH;
                break;
        }
        // tag is sent as given, with no formatting and no empty check, unlike the library name in
        // onEventArchiveLibClick.
        onEvent(key, EVENT_ID_SEARCH, tag);
    }

    public static void onEventMyDownloadClick(int category, String title) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_MY_DOWNLOAD;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_MY_DOWNLOAD;
                break;
            default:
                key = EVENT_ID_MY_DOWNLOAD;
                break;
        }
        // title is sent as the value under the EVENT_ID_MY_DOWNLOAD parameter name for every
        // category.
        onEvent(key, EVENT_ID_MY_DOWNLOAD, title);
    }

    public static void onEventArchiveSearchClick(int category, String content, String author) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_SEARCH;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_SEARCH;
                break;
            default:
                key = EVENT_ID_ARCHIVE_SEARCH;
                break;
        }
        // Four events go out in a fixed order: the keyword label, the bracketed keyword, the
        // author label, then the bracketed author. Content "abc" becomes "[abc]".
        onEvent(key, Key.SEARCH_CONTENT, Value.SEARCH_KEYWORD);
        onEvent(key, Key.SEARCH_CONTENT, String.format(Value.SEARCH_KEYWORD_2, content));
        onEvent(key, Key.SEARCH_AUTHOR, Value.SEARCH_AUTHOR);
        onEvent(key, Key.SEARCH_AUTHOR, String.format(Value.SEARCH_KEYWORD_2, author));
    }


    public static void onEventMyArchiveClick(int category, String title) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MY_MAP;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_MY_WORLD;
                break;
            default:
                key = EVENT_ID_MY_ARCHIVE;
                break;
        }
        // The fixed tab label is counted first, then title as a second event under the same id and
        // parameter name.
        onEvent(key, EVENT_ID_MY_ARCHIVE, Value.ARCHIVE_MY_TAB);
        onEvent(key, EVENT_ID_MY_ARCHIVE, title);
    }

    public static void onEventArchiveLibClick(int category, String libName) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD;
                break;
            default:
                key = EVENT_ID_ARCHIVE;
                break;
        }
        onEvent(key, Key.ARCHIVE, Value.ARCHIVE_LIB_TAB);
        // The tab label is always counted. The named event follows only for a non-empty libName,
        // so null or "" yields a single event.
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        onEvent(key, Key.ARCHIVE, String.format(Value.ARCHIVE_LIB_TAB_NAME, libName));
    }

    public static void onEventUploadClick(int category, String title) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_UPLOAD;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_UPLOAD;
                break;
            default:
                key = EVENT_ID_ARCHIVE_UPLOAD;
                break;
        }
        // One event, reported under Key.ARCHIVE_UPLOAD rather than an EVENT_ID constant.
        onEvent(key, Key.ARCHIVE_UPLOAD, title);
    }


    public static void onEventArchiveDownloadClick(int category, int archiveId, String title) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_DOWNLOAD;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_DOWNLOAD;
                break;
            default:
                key = EVENT_ID_ARCHIVE_DOWNLOAD;
                break;
        }
        // The total download label goes first, then the per-archive value under the same id and
        // parameter name.
        onEvent(key, Key.ARCHIVE_DOWNLOAD, Value.DOWNLOAD_ARCHIVE);
        // For example, archiveId 7 and title "abc" give "【7】-【abc】下载量".
        onEvent(key, Key.ARCHIVE_DOWNLOAD, String.format(Value.DOWNLOAD_ARCHIVE_ID, archiveId, title));
    }

    public static void onEventDownloadAdClick(int category, int archiveId) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_MAP_SHI_PING;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_WORLD_SHI_PING;
                break;
            default:
                key = EVENT_ID_SHI_PING;
                break;
        }
        onEvent(key, EVENT_ID_SHI_PING, Value.SHI_PING_PLAY);
        // archiveId 7 gives "[7]视频播放量". The event before it counts every ad click, and this one
        // splits the count by archive.
        onEvent(key, EVENT_ID_SHI_PING, String.format(Value.SHI_PING_PLAY_ID, archiveId));
    }

    public static void onEventDownloadAdFinish(int category, int archiveId) {
        String key;
        switch (category) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                key = EVENT_ID_SHI_PING_MAP_WC;
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                key = EVENT_ID_SHI_PING_WORLD_WC;
                break;
            default:
                key = EVENT_ID_SHI_PING_WC;
                break;
        }
        onEvent(key, EVENT_ID_SHI_PING_WC, Value.BOFANG);
        // archiveId 7 gives "【7】广告播放", paired with the BOFANG total sent just before it.
        onEvent(key, EVENT_ID_SHI_PING_WC, String.format(Value.BOFANG_ID, archiveId));
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing valueKey falls back to the
     * label overload. Every caller in this class passes a non-empty constant and takes the map
     * path.
     */
    public static void onEvent(String key, String valueKey, String value) {
        if (TextUtils.isEmpty(valueKey)) {
            onEvent(key, value);
            return;
        }
        // A new one-entry map per call means each event carries exactly one parameter.
        Map<String, String> params = new HashMap<>();
        params.put(valueKey, value);
        MobclickAgent.onEvent(BaseApplication.mApplication, key, params);
    }

    public static void onEvent(String key, String value) {
        // Sends value as the event's label rather than as a named parameter.
        MobclickAgent.onEvent(BaseApplication.mApplication, key, value);
    }

}
