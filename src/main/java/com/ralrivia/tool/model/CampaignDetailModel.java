/*
 * The view that a campaign detail result is delivered to.
 */
package com.ralrivia.tool.model;

import com.ralrivia.base.model.base.IModel;
import com.ralrivia.tool.bean.EntityCampaignBean;

public interface CampaignDetailModel extends IModel {
    /**
     * null when the campaign is unknown.
     */
    void onDetailResponse(EntityCampaignBean detail);
}
