/*
 * Pages through reject reasons, starting at page 1 with the page size taken from
 * EntityCategoryBean, and parses each item as an EntityCategoryBean.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolPage;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;

public class ProtocolRejectReasonList extends ProtocolPage<EntityCategoryBean> {

    public ProtocolRejectReasonList() {
        setPage(1);
        setPageSize(EntityCategoryBean.PAGE_SIZE);
    }

    @Override
    protected String getActionName() {
        return "v3.toolReason.list";
    }
}
