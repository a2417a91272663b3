/*
 * Keeps the app's settings, cached server data and small per-device flags in the application's
 * shared preferences, with one lazily created instance returned by getIns. The constructor reloads
 * the stored config bean, the contact record and the cached campaign. Other getters read
 * preference keys on each call. The global config is kept as a raw JSON string that the flag and
 * ad getters parse on every call, and each of them falls back to a fixed default when parsing
 * fails. initNetData fires four requests whose callbacks replace in-memory lists and save them
 * under keys with a type suffix: 0 for plain search words, 1 for map and 2 for world. The list
 * getters lazily refill empty lists from those keys.
 */
package com.ralrivia.tool.helper.config;

import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.utils.AppManager;
import com.ralrivia.base.utils.JSONUtils;
import com.ralrivia.base.utils.MachineInfoUtils;
import com.ralrivia.base.utils.TimeHelper;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.CommonRecords;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.bean.EntityContactBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.bean.archive.SearchWordBean;
import com.ralrivia.tool.bean.config.ConfigBean;
import com.ralrivia.tool.network.request.ProtocolPositionImgList;
import com.ralrivia.tool.network.request.ProtocolSearchWordList;
import com.ralrivia.tool.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class ConfigHelper {
    public static String PACKAGE_NAME = "com.studio27.MelonPlayground";

    /**
     * Preference keys. Category, search-word and vote keys are stored with a suffix added, so the
     * bare constant is never a key on its own; for example, the default author words for maps live
     * under "SEARCH_WORD_DEFAULT_AUTHOR_1".
     */
    private static final String CONFIG= "CONFIG";
    private static final String GLOBAL_CONFIG = "GLOBAL_CONFIG";
    private static final String CACHE_CONTACT = "CACHE_CONTACT";
    private static final String CATEGORY_CONFIG = "CATEGORY_CONFIG";
    private static final String REJECT_REASON = "REJECT_REASON";
    private static final String POSITION_IMG = "POSITION_IMG";
    private static final String SEARCH_WORD_DESC = "SEARCH_WORD_DESC";
    private static final String SEARCH_WORD_AUTHOR = "SEARCH_WORD_AUTHOR";
    private static final String SEARCH_WORD_DEFAULT_DESC = "SEARCH_WORD_DEFAULT_DESC";
    private static final String SEARCH_WORD_DEFAULT_AUTHOR = "SEARCH_WORD_DEFAULT_AUTHOR";
    private static final String AUTHOR = "AUTHOR";
    private static final String DCID = "DCID";
    private static final String UNPASS = "UNPASS";
    private static final String MAP_UNPASS = "MAP_UNPASS";
    private static final String WHITE_USER = "WHITE_USER";
    private static final String CACHE_VOTE = "CACHE_VOTE";
    private static final String CACHE_AUTH = "CACHE_AUTH";
    private static final String CACHE_BIRTHDAY = "CACHE_BIRTHDAY";
    private static final String CACHE_ACTIVITY = "CACHE_ACTIVITY";
    /**
     * Fallback for getInterstitialAdFrequency when the key is absent or the global config cannot
     * be parsed.
     */
    private static final int AD_DEFAULT_FREQUENCY = 10;

    /**
     * Placeholder identifiers that isInvalidOaid treats the same as an empty string, so getDcid
     * and setDcid never keep one of them.
     */
    private static final Set<String> sInvalidOaidSet = new HashSet<>();
    static {
        sInvalidOaidSet.add("00000000-0000-0000-0000-000000000000");   // uuid
        sInvalidOaidSet.add("00000000000000000000000000000000");   // imei
    }

    /**
     * Campaigns keyed by id. It is filled from CACHE_ACTIVITY by initCampaign and added to by
     * cacheCampaign. It stays null if the constructor throws before initCampaign runs.
     */
    private HashMap<String, EntityCampaignBean> mCacheActive;
    /**
     * volatile so that a thread passing the unsynchronized null check in getIns sees a fully
     * constructed instance.
     */
    private volatile static ConfigHelper mIns;
    /**
     * An empty bean is kept when the CONFIG key is missing or its JSON does not parse to an
     * object.
     */
    private ConfigBean mConfigBean = new ConfigBean();
    private EntityContactBean mContact = new EntityContactBean();
    /**
     * Loading runs in three steps: config, then contact, then campaign. An exception at any step
     * skips the steps after it, which keep their field defaults, and the exception is swallowed so
     * getIns still returns an instance.
     */
    private ConfigHelper() {
        try {
            // An absent key is read as "", and the parse result for it is used only when it is
            // non-null.
            String result = ArchiveApplication.getIns().getPreferences().getString(CONFIG, "");
            ConfigBean data = JSONUtils.getIns().parseObject(result, ConfigBean.class);
            if (data != null) {
                this.mConfigBean = data;
            }

            result = ArchiveApplication.getIns().getPreferences().getString(CACHE_CONTACT, "");
            EntityContactBean contact = JSONUtils.getIns().parseObject(result, EntityContactBean.class);
            if (contact != null) {
                this.mContact = contact;
            }
            // initCampaign must run here because getCampaignInfo(String) reads mCacheActive
            // without reloading it first.
            initCampaign();
        } catch (Exception e) {

        }
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second check stops two racing threads from each building one.
     */
    public static final ConfigHelper getIns() {
        if (mIns == null) {
            synchronized (ConfigHelper.class) {
                if (mIns == null) {
                    mIns = new ConfigHelper();
                }
            }
        }
        return mIns;
    }

    public ConfigBean getConfigBean() {
        return this.mConfigBean;
    }

    /**
     * A null argument is ignored and keeps the current bean. Otherwise the field is replaced
     * first, so readers see the new bean before apply finishes its asynchronous disk write.
     */
    public void save(ConfigBean data) {
        if (data == null) {
            return;
        }
        this.mConfigBean = data;
        // The serialized form of the field is written, so the stored CONFIG always matches what
        // getConfigBean returns.
        String result = JSONUtils.getIns().toJsonString(this.mConfigBean, ConfigBean.class);
        ArchiveApplication.getIns().getPreferences().edit().putString(CONFIG, result).apply();
    }

    /**
     * Stored unparsed. A malformed string is only noticed when a getter below parses it, and each
     * getter then returns its default.
     */
    public void saveGlobal(String global){
        ArchiveApplication.getIns().getPreferences().edit().putString(GLOBAL_CONFIG,global).apply();
    }

    /**
     * Defaults to true. It becomes false only when the listed hidden versions contain the current
     * version code (containsVersionCode). A missing key gives optString's "", which holds no code,
     * so the result stays true.
     */
    public boolean shopOpen(){
        boolean result = true;
        try {
            // With no GLOBAL_CONFIG stored, the empty string makes the JSONObject constructor
            // throw, so the catch keeps the default of true.
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            String xiaomiHiddenVersion = jsonObject.optString("xiaomiHiddenVersion");
            result = !containsVersionCode(xiaomiHiddenVersion);
        }catch (Exception e){
        }
        return result;
    }

    /**
     * The list is read as the numbers between its other characters, so version code 12 is in
     * "11,12" but not in "112".
     */
    private static boolean containsVersionCode(String versions) {
        return Arrays.asList(versions.split("\\D+")).contains(String.valueOf(BaseApplication.mApplication.getVersionCode()));
    }

    /**
     * Defaults to false and is true only when the listed versions contain the current version
     * code, using the same match as shopOpen.
     */
    public boolean hideAd(){
        boolean result = false;
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            String xiaomiHiddenVersion = jsonObject.optString("xiaomiHiddenAdVersion");
            result = containsVersionCode(xiaomiHiddenVersion);
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Same parsing and default as hideAd, but reads a separate key, so the two ad switches are
     * listed independently.
     */
    public boolean hideVivoAd(){
        boolean result = false;
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            String vivoHiddenVersion = jsonObject.optString("vivoHiddenOpenAdVersion");
            result = containsVersionCode(vivoHiddenVersion);
        }catch (Exception e){
        }
        return result;
    }

    public int openAd4changeItemNum(){
        // 9999 is returned only when the stored text fails to parse. If the JSON parses but lacks
        // the key, optInt gives 0 instead.
        int result = 9999;
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            // The key is spelled with the digit zero, and a config must use that exact spelling to
            // be read.
            result = jsonObject.optInt("0penAd4changeItem");
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Defaults to true and also stays true when the key is empty or missing. It becomes false only
     * when a non-empty list does not contain the current version code; for example, with version
     * code 12, "11,13" gives false and "12" gives true.
     */
    public boolean loadLocalData(){
        boolean result = true;
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            String version = jsonObject.optString("hornerHiddenVersion");
            // The emptiness check keeps an empty list from being read as "current version not
            // listed", which would flip the result to false.
            if(!TextUtils.isEmpty(version)){
                if(!containsVersionCode(version)){
                    result = false;
                }
            }
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Copies a platform-specific text to the clipboard and shows the matching toast, both read
     * from the global config. The match on jumpType ignores case.
     */
    public void copyAndToast(String jumpType){
        String copy = "",toast = "";
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            // A null jumpType throws here. The catch then skips both the copy and the toast.
            if(jumpType.equalsIgnoreCase("douyin")){
                copy = jsonObject.optString("douyinCopy");
                toast = jsonObject.optString("douyinAlert");
            }else if(jumpType.equalsIgnoreCase("kuaishou")){
                copy = jsonObject.optString("kuaishouCopy");
                toast = jsonObject.optString("kuaishouAlert");
            }else if(jumpType.equalsIgnoreCase("bili")){
                copy = jsonObject.optString("biliCopy");
                toast = jsonObject.optString("biliAlert");
            }

            // An unrecognized jumpType leaves both strings at their initial "", and the copy and
            // toast calls still run with them.
            AppManager.copyText(BaseApplication.mApplication,copy,false);
            ToastUtils.getIns().showShortToast(toast);
        }catch (Exception e){
        }
    }

    /**
     * Returns the value under "isOpenAd4playGame". It falls back to AD_DEFAULT_FREQUENCY, so 10,
     * both when the key is absent and when the stored config does not parse.
     */
    public int getInterstitialAdFrequency(){
        int ret = AD_DEFAULT_FREQUENCY;
        try {
            String s = ArchiveApplication.getIns().getPreferences().getString(GLOBAL_CONFIG,"");
            JSONObject jsonObject = new JSONObject(s);
            ret = jsonObject.optInt("isOpenAd4playGame",AD_DEFAULT_FREQUENCY);
        } catch (Exception e) {
        }
        return ret;
    }

    public EntityContactBean getContact() {
        return this.mContact;
    }

    /**
     * Writes the in-memory contact with commit, which blocks until the write finishes, unlike the
     * apply used by save.
     */
    public void saveContact() {
        if (mContact == null) {
            return;
        }
        String result = JSONUtils.getIns().toJsonString(this.mContact, EntityContactBean.class);
        ArchiveApplication.getIns().getPreferences().edit().putString(CACHE_CONTACT, result).commit();
    }

    /**
     * Creates a contact if none is held, so the flag is never lost, then persists the whole
     * record.
     */
    public void saveContact(boolean hasRecord) {
        if (mContact == null) {
            mContact = new EntityContactBean();
        }
        mContact.hasRecord = hasRecord;
        saveContact();
    }

    /**
     * Overwrites every contact field and always sets hasRecord to true, then persists.
     */
    public void saveContact(String qq, String phone, String wechat, String recordName) {
        if (mContact == null) {
            mContact = new EntityContactBean();
        }
        mContact.name = recordName;
        mContact.hasRecord = true;
        mContact.phone = phone;
        mContact.qq = qq;
        mContact.wechat = wechat;
        saveContact();
    }

    /**
     * 分区
     */
    public void saveCategory(List<EntityCategoryBean> data, int type) {
        if (data == null) {
            return;
        }
        // The list is saved under CATEGORY_CONFIG plus "_" plus the type, so each type keeps its
        // own list; type 3 uses "CATEGORY_CONFIG_3".
        String result = JSONUtils.getIns().toJsonString(data, null);
        ArchiveApplication.getIns().getPreferences().edit().putString(CATEGORY_CONFIG + "_" + type, result).apply();
    }

    /**
     * Reads the list that saveCategory stored for the same type. It does no caching, so each call
     * parses the stored JSON again.
     */
    public List<EntityCategoryBean> getCategory(int type) {
        String result = ArchiveApplication.getIns().getPreferences().getString(CATEGORY_CONFIG + "_" + type, "");
        return JSONUtils.getIns().parseArray(result, EntityCategoryBean.class);
    }

    /**
     * A null list is ignored and leaves the previously saved reasons in place. getRejectReasonType
     * reads them back from the same key.
     */
    public void saveReasonType(List<EntityCategoryBean> data) {
        if (data == null) {
            return;
        }
        String result = JSONUtils.getIns().toJsonString(data, null);
        ArchiveApplication.getIns().getPreferences().edit().putString(REJECT_REASON, result).apply();
    }

    public List<EntityCategoryBean> getRejectReasonType() {
        String result = ArchiveApplication.getIns().getPreferences().getString(REJECT_REASON, "");
        return JSONUtils.getIns().parseArray(result, EntityCategoryBean.class);
    }

    /**
     * savePositionImg and getPositionImg share POSITION_IMG. The network callback in
     * getPositionImgFromNet is the writer.
     */
    public void savePositionImg(List<PhotoBean> data) {
        if (data == null) {
            return;
        }
        String result = JSONUtils.getIns().toJsonString(data, null);
        ArchiveApplication.getIns().getPreferences().edit().putString(POSITION_IMG, result).apply();
    }

    public List<PhotoBean> getPositionImg() {
        String result = ArchiveApplication.getIns().getPreferences().getString(POSITION_IMG, "");
        return JSONUtils.getIns().parseArray(result, PhotoBean.class);
    }

    /**
     * Starts four independent requests. Their responses may arrive in any order, and each callback
     * touches only its own lists and keys.
     */
    public void initNetData() {
        getPositionImgFromNet();
        getSearchWordFromNet();
        getMapSearchWordFromNet();
        getWorldSearchWordFromNet();
    }

    public void getPositionImgFromNet() {
        ProtocolPositionImgList protocolPositionImgList = new ProtocolPositionImgList();
        protocolPositionImgList.setListener(new SimpleIProtocolListener<CommonRecords<PhotoBean>>() {
            @Override
            public void onSuccess(ResponseBean<CommonRecords<PhotoBean>> data) {
                super.onSuccess(data);
                // Passes the list from the response body. When that list is null, savePositionImg
                // returns early and the previously stored images stay.
                savePositionImg(data.data.list);
            }
        });
        protocolPositionImgList.postRequest();
    }

    // location_id    1、默认；2、推荐
    // category_id    1、内容；2、作者

    private ArrayList<SearchWordBean> mAuthorSearchWordList = new ArrayList<>();
    /**
     * Plain search words (type 0). Recommended lists take words with locationId 2 and default
     * lists take locationId 1. Desc lists take categoryId 1 and author lists take categoryId 2.
     */
    private ArrayList<SearchWordBean> mDescSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mAuthorDefaultSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mDescDefaultSearchWordList = new ArrayList<>();
    //地图搜索关键字
    private ArrayList<SearchWordBean> mMapAuthorSearchWordList = new ArrayList<>();
    /**
     * Map search words use the same split as the plain lists and are saved with type suffix 1.
     */
    private ArrayList<SearchWordBean> mMapDescSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mMapAuthorDefaultSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mMapDescDefaultSearchWordList = new ArrayList<>();

    //世界搜索关键字
    private ArrayList<SearchWordBean> mWorldAuthorSearchWordList = new ArrayList<>();
    /**
     * World search words use the same split and are saved with type suffix 2.
     */
    private ArrayList<SearchWordBean> mWorldDescSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mWorldAuthorDefaultSearchWordList = new ArrayList<>();
    private ArrayList<SearchWordBean> mWorldDescDefaultSearchWordList = new ArrayList<>();
    private void getSearchWordFromNet() {
        // The constructor argument matches the suffix used in the saveSearchWordList calls below:
        // 0 for plain words.
        ProtocolSearchWordList protocolSearchWordList = new ProtocolSearchWordList(0);
        protocolSearchWordList.setListener(new SimpleIProtocolListener<List<SearchWordBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<SearchWordBean>> data) {
                super.onSuccess(data);
                // The four lists are cleared so a repeated response replaces them. A word whose
                // location or category id is not 1 or 2 is dropped.
                mDescSearchWordList.clear();
                mAuthorSearchWordList.clear();
                mDescDefaultSearchWordList.clear();
                mAuthorDefaultSearchWordList.clear();
                for (SearchWordBean searchWordBean : data.data) {
                    if (searchWordBean.locationId == 1) {
                        if (searchWordBean.categoryId == 1) {
                            mDescDefaultSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mAuthorDefaultSearchWordList.add(searchWordBean);
                        }
                    } else if (searchWordBean.locationId == 2) {
                        if (searchWordBean.categoryId == 1) {
                            mDescSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mAuthorSearchWordList.add(searchWordBean);
                        }
                    }
                }
                // Default lists are saved in response order without sorting, so the first word the
                // server sends becomes the default search word.
                saveSearchWordList(SEARCH_WORD_DEFAULT_DESC, 0, mDescDefaultSearchWordList);
                saveSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 0, mAuthorDefaultSearchWordList);
                if(!mDescSearchWordList.isEmpty()) {
                    // Sorts ascending by sortIndex, so words with sortIndex 3, 1, 2 are saved as
                    // 1, 2, 3.
                    Collections.sort(mDescSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                if(!mAuthorSearchWordList.isEmpty()) {
                    Collections.sort(mAuthorSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                // Saved after sorting, so the stored copy and the in-memory list share the same
                // order.
                saveSearchWordList(SEARCH_WORD_DESC, 0, mDescSearchWordList);
                saveSearchWordList(SEARCH_WORD_AUTHOR, 0, mAuthorSearchWordList);
            }
        });
        protocolSearchWordList.postRequest();
    }

    /**
     * Same split, sort and save as getSearchWordFromNet, but for request type 1 and keys ending in
     * "_1".
     */
    private void getMapSearchWordFromNet() {
        ProtocolSearchWordList protocolSearchWordList = new ProtocolSearchWordList(1);
        protocolSearchWordList.setListener(new SimpleIProtocolListener<List<SearchWordBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<SearchWordBean>> data) {
                super.onSuccess(data);
                mMapDescSearchWordList.clear();
                mMapAuthorSearchWordList.clear();
                mMapDescDefaultSearchWordList.clear();
                mMapAuthorDefaultSearchWordList.clear();
                for (SearchWordBean searchWordBean : data.data) {
                    if (searchWordBean.locationId == 1) {
                        if (searchWordBean.categoryId == 1) {
                            mMapDescDefaultSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mMapAuthorDefaultSearchWordList.add(searchWordBean);
                        }
                    } else if (searchWordBean.locationId == 2) {
                        if (searchWordBean.categoryId == 1) {
                            mMapDescSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mMapAuthorSearchWordList.add(searchWordBean);
                        }
                    }
                }
                saveSearchWordList(SEARCH_WORD_DEFAULT_DESC, 1, mMapDescDefaultSearchWordList);
                saveSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 1, mMapAuthorDefaultSearchWordList);
                if(!mMapDescSearchWordList.isEmpty()) {
                    Collections.sort(mMapDescSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                if(!mMapAuthorSearchWordList.isEmpty()) {
                    Collections.sort(mMapAuthorSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                saveSearchWordList(SEARCH_WORD_DESC, 1, mMapDescSearchWordList);
                saveSearchWordList(SEARCH_WORD_AUTHOR, 1, mMapAuthorSearchWordList);
            }
        });
        protocolSearchWordList.postRequest();
    }

    /**
     * Same split, sort and save as getSearchWordFromNet, but for request type 2 and keys ending in
     * "_2".
     */
    private void getWorldSearchWordFromNet() {
        ProtocolSearchWordList protocolSearchWordList = new ProtocolSearchWordList(2);
        protocolSearchWordList.setListener(new SimpleIProtocolListener<List<SearchWordBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<SearchWordBean>> data) {
                super.onSuccess(data);
                mWorldDescSearchWordList.clear();
                mWorldAuthorSearchWordList.clear();
                mWorldDescDefaultSearchWordList.clear();
                mWorldAuthorDefaultSearchWordList.clear();
                for (SearchWordBean searchWordBean : data.data) {
                    if (searchWordBean.locationId == 1) {
                        if (searchWordBean.categoryId == 1) {
                            mWorldDescDefaultSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mWorldAuthorDefaultSearchWordList.add(searchWordBean);
                        }
                    } else if (searchWordBean.locationId == 2) {
                        if (searchWordBean.categoryId == 1) {
                            mWorldDescSearchWordList.add(searchWordBean);
                        } else if (searchWordBean.categoryId == 2) {
                            mWorldAuthorSearchWordList.add(searchWordBean);
                        }
                    }
                }
                saveSearchWordList(SEARCH_WORD_DEFAULT_DESC, 2, mWorldDescDefaultSearchWordList);
                saveSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 2, mWorldAuthorDefaultSearchWordList);
                if(!mWorldDescSearchWordList.isEmpty()) {
                    Collections.sort(mWorldDescSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                if(!mWorldAuthorSearchWordList.isEmpty()) {
                    Collections.sort(mWorldAuthorSearchWordList, (o1, o2) -> o1.sortIndex - o2.sortIndex);
                }
                saveSearchWordList(SEARCH_WORD_DESC, 2, mWorldDescSearchWordList);
                saveSearchWordList(SEARCH_WORD_AUTHOR, 2, mWorldAuthorSearchWordList);
            }
        });
        protocolSearchWordList.postRequest();
    }

    /**
     * 获取 作者- 推荐搜索
     */
    private ArrayList<SearchWordBean> getAuthorSearchWordList() {
        // Fills the list from preferences only while it is empty. The same list object is always
        // returned, so a later network response that clears and refills it also changes the list a
        // caller already holds.
        if (mAuthorSearchWordList == null) {
            mAuthorSearchWordList = new ArrayList<>();
            mAuthorSearchWordList.addAll(getSearchWordList(SEARCH_WORD_AUTHOR, 0));
        } else if (mAuthorSearchWordList.isEmpty()) {
            mAuthorSearchWordList.addAll(getSearchWordList(SEARCH_WORD_AUTHOR, 0));
        }
        return mAuthorSearchWordList;
    }

    /**
     * The map and world categories select their own words. Any other value falls back to the plain
     * search lists.
     */
    public ArrayList<SearchWordBean> getAuthorSearchWordList(int type) {
        if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            return getMapAuthorSearchWordList();
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            return getWorldAuthorSearchWordList();
        }
        return getAuthorSearchWordList();
    }

    /**
     * 获取 内容- 推荐搜索
     */
    private ArrayList<SearchWordBean> getDescSearchWordList() {
        if (mDescSearchWordList == null) {
            mDescSearchWordList = new ArrayList<>();
            mDescSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DESC, 0));
        } else if (mDescSearchWordList.isEmpty()) {
            mDescSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DESC, 0));
        }
        return mDescSearchWordList;
    }

    /**
     * Picks between the map, world and plain lists the same way getAuthorSearchWordList(int) does.
     */
    public ArrayList<SearchWordBean> getDescSearchWordList(int type) {
        if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            return getMapDescSearchWordList();
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            return getWorldDescSearchWordList();
        }
        return getDescSearchWordList();
    }

    /**
     * 获取 作者- 默认搜索
     */
    public String getDefaultSearchWordAuthor() {
        // While the list is empty, each call reads preferences again, so a default saved by a
        // later response is still picked up.
        if (mAuthorDefaultSearchWordList.isEmpty()) {
            mAuthorDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 0));
        }
        if (!mAuthorDefaultSearchWordList.isEmpty()) {
            // Only the first entry is used, which is the first matching word in the last saved
            // response order.
            return mAuthorDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * 获取 内容- 默认搜索
     */
    public String getDefaultSearchWordDesc() {
        if (mDescDefaultSearchWordList.isEmpty()) {
            mDescDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_DESC, 0));
        }
        if (!mDescDefaultSearchWordList.isEmpty()) {
            return mDescDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * 获取 作者- 推荐搜索
     */
    private ArrayList<SearchWordBean> getMapAuthorSearchWordList() {
        // Lazy loading from the "_1" author key, returning the same list object each time, as in
        // getAuthorSearchWordList.
        if (mMapAuthorSearchWordList == null || mMapAuthorSearchWordList.isEmpty()) {
            if (mMapAuthorSearchWordList == null) {
                mMapAuthorSearchWordList = new ArrayList<>();
            }
            mMapAuthorSearchWordList.addAll(getSearchWordList(SEARCH_WORD_AUTHOR, 1));
        }
        return mMapAuthorSearchWordList;
    }

    /**
     * 获取 内容- 推荐搜索
     */
    private ArrayList<SearchWordBean> getMapDescSearchWordList() {
        if (mMapDescSearchWordList == null || mMapDescSearchWordList.isEmpty()) {
            if (mMapDescSearchWordList == null) {
                mMapDescSearchWordList = new ArrayList<>();
            }
            mMapDescSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DESC, 1));
        }
        return mMapDescSearchWordList;
    }

    /**
     * 获取 作者- 默认搜索
     */
    public String getMapDefaultSearchWordAuthor() {
        // Same logic as getDefaultSearchWordAuthor, but for keys ending in "_1".
        if (mMapAuthorDefaultSearchWordList.isEmpty()) {
            mMapAuthorDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 1));
        }
        if (!mMapAuthorDefaultSearchWordList.isEmpty()) {
            return mMapAuthorDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * 获取 内容- 默认搜索
     */
    public String getMapDefaultSearchWordDesc() {
        if (mMapDescDefaultSearchWordList.isEmpty()) {
            mMapDescDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_DESC, 1));
        }
        if (!mMapDescDefaultSearchWordList.isEmpty()) {
            return mMapDescDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * Lazy loading from the "_2" author key, returning the same list object each time.
     */
    private ArrayList<SearchWordBean> getWorldAuthorSearchWordList() {
        if (mWorldAuthorSearchWordList == null || mWorldAuthorSearchWordList.isEmpty()) {
            if (mWorldAuthorSearchWordList == null) {
                mWorldAuthorSearchWordList = new ArrayList<>();
            }
            mWorldAuthorSearchWordList.addAll(getSearchWordList(SEARCH_WORD_AUTHOR, 2));
        }
        return mWorldAuthorSearchWordList;
    }

    /**
     * 获取 内容- 推荐搜索
     */
    private ArrayList<SearchWordBean> getWorldDescSearchWordList() {
        if (mWorldDescSearchWordList == null || mWorldDescSearchWordList.isEmpty()) {
            if (mWorldDescSearchWordList == null) {
                mWorldDescSearchWordList = new ArrayList<>();
            }
            mWorldDescSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DESC, 2));
        }
        return mWorldDescSearchWordList;
    }

    /**
     * 获取 作者- 默认搜索
     */
    public String getWorldDefaultSearchWordAuthor() {
        if (mWorldAuthorDefaultSearchWordList.isEmpty()) {
            mWorldAuthorDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_AUTHOR, 2));
        }
        if (!mWorldAuthorDefaultSearchWordList.isEmpty()) {
            return mWorldAuthorDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * 获取 内容- 默认搜索
     */
    public String getWorldDefaultSearchWordDesc() {
        if (mWorldDescDefaultSearchWordList.isEmpty()) {
            mWorldDescDefaultSearchWordList.addAll(getSearchWordList(SEARCH_WORD_DEFAULT_DESC, 2));
        }
        if (!mWorldDescDefaultSearchWordList.isEmpty()) {
            return mWorldDescDefaultSearchWordList.get(0).word;
        }
        return "";
    }

    /**
     * 获取搜索词
     */
    private List<SearchWordBean> getSearchWordList(String prefName, int type) {
        // The int is the search type (0, 1 or 2). For example,
        // ("SEARCH_WORD_AUTHOR", 2) reads key "SEARCH_WORD_AUTHOR_2".
        String result = ArchiveApplication.getIns().getPreferences().getString(prefName + "_" + type, "");
        return JSONUtils.getIns().parseArray(result, SearchWordBean.class);
    }

    /**
     * 保存搜索词
     */
    private void saveSearchWordList(String prefName, int type, List<SearchWordBean> data) {
        // A null list is ignored, but an empty list is saved and replaces the stored words.
        if (data == null) {
            return;
        }
        // commit blocks until the write finishes, so the lazy getters can read the new value right
        // after a callback.
        String result = JSONUtils.getIns().toJsonString(data, null);
        ArchiveApplication.getIns().getPreferences().edit().putString(prefName + "_" + type, result).commit();
    }

    /**
     * 设置作者id
     */
    public void setAuthor(String author) {
        // Stored as given with no check. getAuthor returns "" until this has been called.
        ArchiveApplication.getIns().getPreferences().edit().putString(AUTHOR, author).commit();
    }

    /**
     * 获取作者id
     */
    public String getAuthor() {
        return ArchiveApplication.getIns().getPreferences().getString(AUTHOR, "");
    }

    /**
     * 设置当前设备oaid
     */
    public void setDcid(String did) {
        // Empty and placeholder identifiers are rejected, so the stored DCID is never one of the
        // values in sInvalidOaidSet.
        if (isInvalidOaid(did)) {
            return;
        }
        ArchiveApplication.getIns().getPreferences().edit().putString(DCID, did).commit();
    }

    /**
     * 获取当前设备oaid
     */
    public String getDcid() {
        // Falls back in order from the stored id, to the device IMEI, to a random UUID. An empty
        // or placeholder value moves to the next step.
        String dcid = ArchiveApplication.getIns().getPreferences().getString(DCID, "");
        if (isInvalidOaid(dcid)) {
            dcid = MachineInfoUtils.getInstance().getRealIMEI();
            if (isInvalidOaid(dcid)) {
                dcid = UUID.randomUUID().toString();
            }
            // Saving the chosen value means later calls return the same id, including a randomly
            // generated one, instead of falling back again.
            setDcid(dcid);
        }
        return dcid;
    }

    /**
     * 记录未通过标记
     */
    public void setUnPass(boolean unpass, boolean isUnpassMapCategory) {
        // Map and non-map results are kept under separate keys, so setting one flag never changes
        // the other.
        ArchiveApplication.getIns().getPreferences().edit().putBoolean(isUnpassMapCategory ? MAP_UNPASS : UNPASS, unpass).commit();
    }

    /**
     * 获取未通过标记
     */
    public boolean unPass(boolean isUnpassMapCategory) {
        // Reads the flag chosen by the same boolean that setUnPass uses. It is false until set.
        return ArchiveApplication.getIns().getPreferences().getBoolean(isUnpassMapCategory ? MAP_UNPASS : UNPASS, false);
    }

    /**
     * 设置大白名单用户
     */
    public void setWhiteUser(boolean whiteUser) {
        // Persisted with commit. isWhiteUser reads false until this has been called.
        ArchiveApplication.getIns().getPreferences().edit().putBoolean(WHITE_USER, whiteUser).commit();
    }

    /**
     * 是否大白名单用户
     */
    public boolean isWhiteUser() {
        return ArchiveApplication.getIns().getPreferences().getBoolean(WHITE_USER, false);
    }

    private boolean isInvalidOaid(String test) {
        // Returns true for null or empty strings and for any value in sInvalidOaidSet.
        return TextUtils.isEmpty(test) || sInvalidOaidSet.contains(test);
    }

    /**
     * 本地记录今天投票过
     */
    public void saveVoteTime() {
        // The key is CACHE_VOTE followed by today's date as eight digits, so a record from one day
        // is not found on the next. Old keys are left in place.
        String date = TimeHelper.formatTime("yyyyMMdd", System.currentTimeMillis());
        ArchiveApplication.getIns().getPreferences().edit().putBoolean(CACHE_VOTE + date, true).commit();
    }

    /**
     * 本地判断是否今天投过票
     */
    public boolean isTodayVote() {
        // Builds the key the same way as saveVoteTime, so both must use the same date pattern.
        String date = TimeHelper.formatTime("yyyyMMdd", System.currentTimeMillis());
        return ArchiveApplication.getIns().getPreferences().getBoolean(CACHE_VOTE + date, false);
    }

    /**
     * 本地记录是否防沉迷
     */
    public void saveAuth(String birthday) {
        // The birthday and the flag go into one commit, so isAuth is only true once a birthday has
        // been stored alongside it.
        ArchiveApplication.getIns().getPreferences().edit().putString(CACHE_BIRTHDAY, birthday).putBoolean(CACHE_AUTH, true).commit();
    }

    /**
     * 本地判断是否防沉迷
     */
    public boolean isAuth() {
        return ArchiveApplication.getIns().getPreferences().getBoolean(CACHE_AUTH, false);
    }

    /**
     * 判断是否未成年
     */
    public boolean isUnderAge() {
        // Only ages below 18 count: an age of 17 gives true and 18 gives false.
        int age = DateUtil.calculateAge(ArchiveApplication.getIns().getPreferences().getString(CACHE_BIRTHDAY, ""));
        return age < 18;
    }

    /**
     * Adds the single campaign stored under CACHE_ACTIVITY to the map. It is skipped when the JSON
     * does not parse or has an empty id. Existing entries stay.
     */
    private void initCampaign() {
        if (mCacheActive == null) {
            mCacheActive = new HashMap<>();
        }
        String active = ArchiveApplication.getIns().getPreferences().getString(CACHE_ACTIVITY, "");
        EntityCampaignBean entityCampaignBean = JSONUtils.getIns().parseObject(active, EntityCampaignBean.class);
        if (entityCampaignBean != null && !TextUtils.isEmpty(entityCampaignBean.id)) {
            mCacheActive.put(entityCampaignBean.id, entityCampaignBean);
        }
    }

    /**
     * 缓存活动信息
     */
    public void cacheCampaign(String campaign) {
        // The raw string is saved before parsing, so it is stored even when it is not a valid
        // campaign.
        ArchiveApplication.getIns().getPreferences().edit().putString(CACHE_ACTIVITY, campaign).commit();
        EntityCampaignBean entityCampaignBean = JSONUtils.getIns().parseObject(campaign, EntityCampaignBean.class);
        // Entries with a new id are added next to earlier ones in memory, while preferences keep
        // only the last string. After a restart, only that last campaign is reloaded.
        if (entityCampaignBean != null && !TextUtils.isEmpty(entityCampaignBean.id)) {
            if (mCacheActive == null) {
                mCacheActive = new HashMap<>();
            }
            mCacheActive.put(entityCampaignBean.id, entityCampaignBean);
        } else if (mCacheActive != null) {
            mCacheActive.clear();
        }
    }

    /**
     * 获取某个活动的缓存信息
     */
    public EntityCampaignBean getCampaignInfo(String id) {
        try {
            // Returns null when the id is unknown and also when the lookup throws.
            return mCacheActive.get(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前缓存中的第一个活动
     */
    public EntityCampaignBean getCampaignInfo() {
        // An empty or null map is reloaded from preferences first, so the campaign stored by the
        // last cacheCampaign call is found again.
        if (mCacheActive == null || mCacheActive.isEmpty()) {
            initCampaign();
        }
        try {
            ArrayList<EntityCampaignBean> values = new ArrayList<>();
            values.addAll(mCacheActive.values());
            // A HashMap has no defined order, so with several campaigns cached, which one counts
            // as "first" is not defined. An empty list throws here, and the catch returns null.
            return values.get(0);
        } catch (Exception e) {
            return null;
        }
    }

}
