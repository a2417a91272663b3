/*
 * Holds the selected tab and the category for the "my archives" screen, both read from the bundle.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;

import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

public class MyArchivePresenter extends IPresenterImp<IModel> {
    /**
     * The starting value of 2 lasts only until setBundle, which sets "position" or 0.
     */
    private int mCurrentTab = 2;
    private int mCategory;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mCurrentTab = bundle.getInt("position", 0);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    public int getCategory() {
        return mCategory;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
    }
}
