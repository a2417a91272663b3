/*
 * Pages through search words for one category, whose int is formatted into the endpoint path; for
 * example, category 3 gives v3SearchWordApi/listAll/3.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolPage;
import com.ralrivia.tool.bean.archive.SearchWordBean;

public class ProtocolSearchWordList extends ProtocolPage<SearchWordBean> {

    private int mCategory = 0;

    public ProtocolSearchWordList(int category) {
        this.mCategory = category;
    }

    @Override
    protected String getActionName() {
        return String.format("v3SearchWordApi/listAll/%d", mCategory);
    }
}
