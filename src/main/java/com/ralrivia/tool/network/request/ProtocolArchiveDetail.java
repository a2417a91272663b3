/*
 * Fetches one archive's details by id, which becomes the endpoint's last path segment, and stamps
 * the caller's category onto the returned bean before the base class checks the response.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

public class ProtocolArchiveDetail extends ProtocolRequest<EntityArchiveBean> {

    /**
     * Appended to the action name, so setArchiveId must be called before the request is built.
     */
    private String id;
    private int mCategory;

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/getDetailById/" + id;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public void setArchiveId(String id) {
        this.id = id;
    }

    @Override
    protected boolean checkSuccess(String data, ResponseBean<EntityArchiveBean> responseBean, boolean isUseCache) {
        // An error response may carry no data, so the category is written only when a bean is
        // present.
        if (responseBean.data != null) {
            responseBean.data.categoryType = mCategory;
        }
        return super.checkSuccess(data, responseBean, isUseCache);
    }
}
