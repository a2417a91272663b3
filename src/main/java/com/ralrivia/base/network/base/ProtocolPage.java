/*
 * Turns a paged reply into ResponseBean fields: the records become the list of T, and the page
 * numbers go into curPage and totalPages.
 */
package com.ralrivia.base.network.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.bean.response.base.ResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list call. "page" and "pageSize" are sent once set. The reply data is
 * {"records","current","pages","total"}, or a bare array taken as the only page; data becomes a
 * non-null ArrayList.
 */
public abstract class ProtocolPage<T> extends ProtocolRequest<List<T>> {

    public void setPage(int page) {
        // Stored as text among the inherited request parameters.
        mParams.put("page", String.valueOf(page));
    }

    public void setPageSize(int pageSize) {
        mParams.put("pageSize", String.valueOf(pageSize));
    }

    @Override
    void parseData(JSONObject body, ResponseBean<List<T>> responseBean) {
        Object data = body.get("data");
        JSONArray records = null;
        if (data instanceof JSONArray) {
            records = (JSONArray) data;
            // A bare array is page 1 of 1.
            responseBean.curPage = 1;
            responseBean.totalPages = 1;
        } else if (data instanceof JSONObject) {
            JSONObject page = (JSONObject) data;
            records = page.getJSONArray("records");
            // getIntValue gives 0 for a missing key. Example:
            // {"records":[a,b,c],"current":2,"pages":5} sets curPage 2, totalPages 5 and three
            // items.
            responseBean.curPage = page.getIntValue("current");
            responseBean.totalPages = page.getIntValue("pages");
        }
        Type type = typeArgument(ProtocolPage.class);
        List<T> list = new ArrayList<>();
        // When data is neither an array nor an object, the list is empty, and curPage and
        // totalPages keep their earlier values.
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                // fastjson converts each element to the element type.
                list.add(records.getObject(i, type));
            }
        }
        responseBean.data = list;
    }
}
