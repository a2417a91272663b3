/*
 * Fetches the tips notice for a creator, built from the user id given to the constructor and an
 * optional module type from setCategory, and returns it as an ArchiveNoticeBean.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.archive.ArchiveNoticeBean;

public class ProtocolCheckArchiveUnpass extends ProtocolRequest<ArchiveNoticeBean> {

    public ProtocolCheckArchiveUnpass(String userId) {
        mRequestBean.creatorId = userId;
    }

    public void setCategory(int category) {
        mRequestBean.modType = String.valueOf(category);
    }

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/getTips";
    }
}
