/*
 * Reads the archive category from the bundle, defaulting to CATEGORY_TYPE_ARCHIVE, and exposes it
 * to the default search view.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;

import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

public class SearchDefaultPresenter extends IPresenterImp<IModel> {

    private int mCategory;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    public int getCategory() {
        return mCategory;
    }

}
