/*
 * Holds the page address for the web view screen: setBundle reads the bundle's "url" entry, and
 * getWebUrl returns it.
 */
package com.ralrivia.tool.presenter;

import android.os.Bundle;

import com.ralrivia.base.presenter.base.IPresenterImp;

public class WebViewPresenter extends IPresenterImp {

    private String mUrl;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mUrl = mBundle.getString("url");
    }

    public String getWebUrl() {
        return mUrl;
    }
}
