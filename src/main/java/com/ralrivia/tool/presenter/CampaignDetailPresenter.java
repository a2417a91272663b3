/*
 * Loads one campaign for the detail screen and reports one view of it to the server. setBundle
 * must run before loadData so that the campaign id is known.
 */
package com.ralrivia.tool.presenter;

import android.os.Bundle;

import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.CampaignDetailModel;
import com.ralrivia.tool.network.request.ProtocolCampaignAddReview;

/**
 * The campaign of the bundle's "map_id", read from the cached campaign info; each shown detail
 * counts one browse on the server.
 */
public class CampaignDetailPresenter extends IPresenterImp<CampaignDetailModel> {
    private String mCampaignId;
    private EntityCampaignBean mDetail;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // This is null when the bundle has no "map_id".
        mCampaignId = bundle.getString("map_id");
    }

    @Override
    public void loadData() {
        super.loadData();
        // When no campaign is cached under this id, for example because the id is null, the
        // campaign info without an id is used instead.
        mDetail = ConfigHelper.getIns().getCampaignInfo(mCampaignId);
        if (mDetail == null) {
            mDetail = ConfigHelper.getIns().getCampaignInfo();
        }
        // The model receives null when neither lookup finds anything and has to handle that
        // itself.
        mIModelImp.onDetailResponse(mDetail);
        // The view is only counted when a campaign was found. The request has no listener, so its
        // result is ignored.
        if (mDetail != null) {
            ProtocolCampaignAddReview addReview = new ProtocolCampaignAddReview();
            addReview.setId(mDetail.id);
            addReview.postRequest();
        }
    }

    public EntityCampaignBean getDetail() {
        return mDetail;
    }
}
