/*
 * Drives a shop screen for the category read from the bundle. loadData sends two independent
 * requests: one refreshes and saves the category list and then tells the model to build its tabs,
 * the other fetches the user's review notice. cancelArchiveUnpass marks that notice as read on the
 * server.
 */
package com.ralrivia.tool.presenter;

import android.os.Bundle;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.tool.bean.CommonRecords;
import com.ralrivia.tool.bean.archive.ArchiveNoticeBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.ShopModel;
import com.ralrivia.tool.network.request.ProtocolCancelArchiveUnpass;
import com.ralrivia.tool.network.request.ProtocolCategoryList;
import com.ralrivia.tool.network.request.ProtocolCheckArchiveUnpass;

/**
 * Presenter of the three shops; the bundle's "category" (0 mods, 1 maps, 2 worlds) picks the shop.
 * Loading refreshes the category tabs and asks for the user's review notice.
 */
public class ShopPresenter extends IViewPagerPresenter<ShopModel> {
    private int mCategory;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // A bundle without "category" opens the CATEGORY_TYPE_ARCHIVE shop.
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    public int getCategory() {
        return mCategory;
    }

    @Override
    public void loadData() {
        super.loadData();
        ProtocolCategoryList categoryList = new ProtocolCategoryList();
        categoryList.setCategory(mCategory);
        categoryList.setListener(new SimpleIProtocolListener<CommonRecords<EntityCategoryBean>>() {
            @Override
            public void onSuccess(ResponseBean<CommonRecords<EntityCategoryBean>> responseBean) {
                // With no data the previously saved categories stay untouched.
                if (responseBean.data != null) {
                    ConfigHelper.getIns().saveCategory(responseBean.data.list, mCategory);
                }
            }

            @Override
            public void onFinish(ResponseBean<CommonRecords<EntityCategoryBean>> responseBean) {
                // The tabs are built on failure too, from the categories saved last time.
                mIModelImp.onCategoryRequestFinish();
            }
        });
        categoryList.postRequest();

        // The notice is looked up for this device's dcid and the current category.
        ProtocolCheckArchiveUnpass checkUnpass = new ProtocolCheckArchiveUnpass(ConfigHelper.getIns().getDcid());
        checkUnpass.setCategory(mCategory);
        checkUnpass.setListener(new SimpleIProtocolListener<ArchiveNoticeBean>() {
            @Override
            public void onSuccess(ResponseBean<ArchiveNoticeBean> responseBean) {
                // data is passed on as it is, and it may be null when there is no notice.
                mIModelImp.hasArchiveUnpass(responseBean.data);
            }
        });
        checkUnpass.postRequest();
    }

    /**
     * Tells the server the notice was read, so it is not shown again; a null notice sends nothing.
     */
    public void cancelArchiveUnpass(ArchiveNoticeBean noticeBean) {
        if (noticeBean != null) {
            // Sent without a listener, so its result is ignored and nothing on screen changes.
            new ProtocolCancelArchiveUnpass(ConfigHelper.getIns().getDcid(), noticeBean.type, mCategory).postRequest();
        }
    }
}
