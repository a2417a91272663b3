/*
 * Pages through archive modules, choosing among three endpoints from the filled request fields:
 * the creator's own list, a search, or the general list. Setters write filter and sort values into
 * the shared request bean, on top of the constructor's defaults. For the general list, an extra
 * display flag is added when the app filters by shop. Each returned item gets this list's category
 * stamped on it before the base class checks the response.
 */
package com.ralrivia.tool.network.request;

import android.text.TextUtils;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.ProtocolPage;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.util.List;
import java.util.TreeMap;

public class ProtocolArchiveList extends ProtocolPage<EntityArchiveBean> {

    /**
     * Kept apart from the string modType so checkSuccess can copy it onto each returned item; it
     * stays 0 if setCategory is never called.
     */
    private int category;
    private boolean isSearch;
    /**
     * Values for sortBy; the constructor starts with SORT_UPDATE_TIME, and setSort replaces it.
     */
    public static final String SORT_UPDATE_TIME = "1";
    public static final String SORT_CREATE = "2";
    public static final String SORT_PUBLISH = "3";
    public static final String SORT_RECOMMEND = "4";
    public static final String SORT_HOT = "5";
    public static final String SORT_DOWNLOAD_TOTAL = "6";

    /**
     * Defaults are 10 per page, publish status PASS and newest update first.
     */
    public ProtocolArchiveList() {
        setPageSize(10);
        setPublishStatus(EntityArchiveBean.PUBLISH_STATUS_PASS);
        mRequestBean.sortBy = SORT_UPDATE_TIME;
    }

    public void setKeyword(String productName, String author) {
        mRequestBean.productName = productName;
        mRequestBean.author = author;
    }

    public void setCategory(int category) {
        this.category = category;
        mRequestBean.modType = String.valueOf(category);
    }

    /**
     * Any non-empty creator id sends the request to the myList endpoint, overriding search.
     */
    public void setUserId(String userId) {
        mRequestBean.creatorId = userId;
    }

    /**
     * 排序方式，按下载量，更新时间
     *
     * @param sort
     */
    public void setSort(String sort) {
        mRequestBean.sortBy = sort;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setPublishStatus(int status) {
        mRequestBean.status = String.valueOf(status);
    }

    public void setRecommendStatus(String recommendStatus) {
        mRequestBean.recommendStatus = recommendStatus;
    }

    /**
     * Same effect as setUserId but with the configured Dcid, so the request goes to myList.
     */
    public void setNeedUser() {
        mRequestBean.creatorId = ConfigHelper.getIns().getDcid();
    }

    public void setCategoryId(String categoryId) {
        mRequestBean.categoryId = categoryId;
    }

    @Override
    protected String getActionName() {
        // The creator id is checked first. With creatorId set and isSearch true, the result is
        // still myList. isSearch picks search only when creatorId is empty.
        if (!TextUtils.isEmpty(mRequestBean.creatorId)) {
            return "v3GameProductApi/module/myList";
        } else if (isSearch) {
            return "v3GameProductApi/module/search";
        } else {
            return "v3GameProductApi/module/list";
        }
    }

    @Override
    protected TreeMap<String, String> buildTreeMap() throws Exception {
        TreeMap<String, String> map = super.buildTreeMap();
        // The action name is recomputed here, so the flag is added only for the general list,
        // never for myList or search.
        if (TextUtils.equals(getActionName(), "v3GameProductApi/module/list")) {
            if (ArchiveApplication.isFilterShop()) {
                map.put("xiaomiDisplay", "1");
                // Written both to the returned map and to the shared mParams, so each carries the
                // flag.
                mParams.put("xiaomiDisplay", "1");
            }
        }
        return map;
    }

    @Override
    protected boolean checkSuccess(String data, ResponseBean<List<EntityArchiveBean>> responseBean, boolean isUseCache) {
        // Items are stamped before super.checkSuccess runs, so the base class sees each item's
        // category already set.
        setCategoryType(responseBean.data);
        return super.checkSuccess(data, responseBean, isUseCache);
    }

    private void setCategoryType(List<EntityArchiveBean> data) {
        // Null or empty data is skipped without error.
        if (data != null && !data.isEmpty()) {
            for (EntityArchiveBean entityArchiveBean : data) {
                entityArchiveBean.categoryType = category;
            }
        }
    }
}
