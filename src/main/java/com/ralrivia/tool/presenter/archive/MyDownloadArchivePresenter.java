/*
 * Lists the archives downloaded for one category by querying the local database on a pooled thread
 * and posting the result back. Each download success, delete and clear-all triggers a full reload.
 * Listeners registered in initData are removed in onDestroy.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.archive.OnArchiveDeleteListener;
import com.ralrivia.tool.interfaces.archive.OnArchiveDownUseListener;
import com.ralrivia.tool.model.archive.ArchiveDownListModel;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.observer.ArchiveDeleteRefreshById;
import com.ralrivia.tool.observer.ArchiveDownRefreshById;

import java.util.List;

/*************************************************************************
 * DESC: 我的存档（已下载）
 *************************************************************************/
public class MyDownloadArchivePresenter extends RecyclePagerPresenter<ArchiveDownListModel, ArchiveDownloadFileBean> implements OnArchiveDeleteListener, OnArchiveDownUseListener {

    private int mCategory;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with the removals in onDestroy.
        ArchiveDeleteRefreshById.getIns().addListener(this);
        ArchiveDownRefreshById.getIns().addListener(this);
    }

    public int getCategory() {
        return mCategory;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The database query runs off the calling thread, and post hands the result back before
        // mListener is called.
        CachedThreadPool.getIns().executeCached(() -> {
            List list = ArchiveDownInfoDB.queryCurrentGameDownArchiveList(mCategory);
            post(() -> mListener.onSuccess(new ResponseBean.Builder().setList(list).build()));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDeleteRefreshById.getIns().removeListener(this);
        ArchiveDownRefreshById.getIns().removeListener(this);
    }

    @Override
    public boolean hasNext() {
        // The whole downloaded list comes from one query, so there is no second page.
        return false;
    }

    @Override
    public void onArchiveDownProgress(String id, long progress, long total) {

    }

    @Override
    public void onArchiveDownSuccess(String id) {
        // Reloads the whole list instead of inserting one row, so the list always matches the
        // database.
        loadData();
    }

    @Override
    public void onArchiveUseProgress(String id) {

    }

    @Override
    public void onArchiveUseSuccess(String id) {

    }

    @Override
    public void onArchiveDeleteSuccess(String id) {
        loadData();
    }

    @Override
    public void onClearAll() {
        loadData();
    }
}
