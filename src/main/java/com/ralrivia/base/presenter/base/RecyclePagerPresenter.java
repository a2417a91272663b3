/*
 * Tracks paging for a list screen. mRequestPage is the page in flight, mPage the last page
 * received and mTotalPages the server's page count. A subclass implements postRequest(page) and
 * passes mListListener to its request; those callbacks report start, data and failure to the
 * model, cast to IRecycleModel.
 */
package com.ralrivia.base.presenter.base;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.base.network.base.SimpleIProtocolListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list presenter. loadData() asks for page 1 and loadNextPage() for the page after the last
 * one received, both through postRequest(page). Every list result, whether from a request, a
 * database query or a task, goes to mListListener (also reachable as mListener), which reports it
 * to the model, an IRecycleModel (RecycleFragment).
 */
public class RecyclePagerPresenter<M extends IModel, B> extends IPresenterImp<M> {
    /**
     * Set before postRequest, so onStart and onFailure report the page in flight.
     */
    private int mRequestPage = 1;
    /**
     * Stays 0 until the first success, so loadNextPage before any result asks for page 1.
     */
    private int mPage;
    /**
     * Stays 0 when a bean carries no paging, so hasNext is then false. Example: mPage 1 and
     * totalPages 0 gives no next page.
     */
    private int mTotalPages;

    protected final SimpleIProtocolListener<List<B>> mListListener = new SimpleIProtocolListener<List<B>>() {
        @Override
        public void onStart() {
            getModel().onListStart(mRequestPage);
        }

        @Override
        public void onSuccess(ResponseBean<List<B>> responseBean) {
            // A bean without paging (curPage 0) is the page that was asked for.
            mPage = responseBean.curPage > 0 ? responseBean.curPage : mRequestPage;
            mTotalPages = responseBean.totalPages;
            // Null data becomes an empty list, so the model never receives null.
            getModel().onListSuccess(mPage, responseBean.data != null ? responseBean.data : new ArrayList<B>());
        }

        @Override
        public void onFailure(ResponseBean<List<B>> responseBean) {
            getModel().onListFailure(mRequestPage);
        }
    };

    /**
     * The same listener as mListListener.
     */
    protected final SimpleIProtocolListener<List<B>> mListener = mListListener;

    @Override
    public void loadData() {
        super.loadData();
        // Reset first, so a refresh after paging reports page 1 to onStart and onFailure.
        mRequestPage = 1;
        postRequest(1);
    }

    public void loadNextPage() {
        // Example: after page 2 arrives this asks for page 3. If that request fails, mPage stays
        // 2, so calling again retries page 3.
        mRequestPage = mPage + 1;
        postRequest(mRequestPage);
    }

    /**
     * Sends the request for one page with mListListener; presenters whose data arrives another
     * way leave it empty.
     */
    protected void postRequest(int page) {
    }

    public boolean hasNext() {
        return mPage < mTotalPages;
    }

    public List<B> getBeanList() {
        return getModel().getBeanList();
    }

    @SuppressWarnings("unchecked")
    private IRecycleModel<B> getModel() {
        // Unchecked cast: the model passed to setIModelImp must implement IRecycleModel<B>, or the
        // first callback throws ClassCastException.
        return (IRecycleModel<B>) mIModelImp;
    }
}
