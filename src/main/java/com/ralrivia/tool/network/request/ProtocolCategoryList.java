/*
 * Loads product categories, optionally limited to one module type through setCategory. The
 * constructor fixes publishStatus to "1", so every request carries that filter, and the result
 * arrives wrapped in CommonRecords.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.CommonRecords;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;

public class ProtocolCategoryList extends ProtocolRequest<CommonRecords<EntityCategoryBean>> {

    public ProtocolCategoryList() {
        mRequestBean.publishStatus = "1";
    }

    public void setCategory(int category) {
        mRequestBean.modType = String.valueOf(category);
    }

    @Override
    protected String getActionName() {
        return "productCategory/queryAll";
    }
}
