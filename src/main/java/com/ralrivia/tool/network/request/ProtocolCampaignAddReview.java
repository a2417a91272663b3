/*
 * Records a browse of one campaign; setId places the campaign id in the request bean for the
 * upload endpoint.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolCampaignAddReview extends ProtocolRequest<Boolean> {

    public void setId(String id) {
        mRequestBean.campaignId = id;
    }

    @Override
    protected String getActionName() {
        return "v3ActivityApi/uploadBrowseData";
    }
}
