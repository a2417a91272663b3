/*
 * Loads position images as PhotoBean records; the constructor sets publishStatus to "1", so that
 * filter goes with every request.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.CommonRecords;

public class ProtocolPositionImgList extends ProtocolRequest<CommonRecords<PhotoBean>> {

    public ProtocolPositionImgList() {
        mRequestBean.publishStatus = "1";
    }

    @Override
    protected String getActionName() {
        return "melonModulePositionImg/queryAll";
    }
}
