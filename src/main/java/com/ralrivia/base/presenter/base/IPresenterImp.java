/*
 * Base presenter that holds the host Activity, the typed model and the fragment arguments. The
 * hooks initData, loadData and onDestroy do nothing, so subclasses override only what they need.
 */
package com.ralrivia.base.presenter.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrivia.base.model.base.IModel;

/**
 * Presenter of a BaseFragment, which creates it by reflection and drives it: setContext and
 * setIModelImp at construction and attach, setBundle before the fragment's initView, initData
 * after it, loadData on each load and onDestroy at the end.
 */
public class IPresenterImp<M extends IModel> extends BasePresenter {
    /**
     * One static main-looper Handler serves every presenter.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * finish() uses this field, so calling it before setContext throws a NullPointerException.
     */
    protected Activity mContext;
    /**
     * Subclasses may cast this; RecyclePagerPresenter treats it as an IRecycleModel.
     */
    protected M mIModelImp;
    protected Bundle mBundle;

    public void setContext(Activity context) {
        mContext = context;
    }

    public void setIModelImp(M model) {
        mIModelImp = model;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void onDestroy() {
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        mContext.finish();
    }

    /**
     * Runs the task on the UI thread; safe to call from any thread.
     */
    public void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
