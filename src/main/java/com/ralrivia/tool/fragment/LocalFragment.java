/*
 * Lists locally stored archives in a recycler view with no dividers and forwards "use" taps to the
 * presenter. Two maps hold the shared state: mCacheMap keeps the loaded beans by id and decides
 * whether the page counts as empty, and mCacheHolder keeps the last holder bound for each primary
 * key. Progress and success callbacks look up that holder and refresh just its row. Destroying the
 * page also tells the application the shop has finished.
 */
package com.ralrivia.tool.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.local.LocalListAdapter;
import com.ralrivia.tool.adapter.local.LocalListHolder;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.OnLocalArchiveActionListener;
import com.ralrivia.tool.model.archive.ArchiveListModel;
import com.ralrivia.tool.presenter.LocalPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 本地档案资料页
 */
public class LocalFragment extends RecycleFragment<LocalPresenter, EntityArchiveBean> implements ArchiveListModel, OnLocalArchiveActionListener {
    /**
     * Loaded beans keyed by String.valueOf(id); a repeated id overwrites the earlier bean, and the
     * map is cleared when the first page arrives.
     */
    protected HashMap<String, EntityArchiveBean> mCacheMap = new HashMap<>();
    /**
     * Last holder bound for each primary key; entries are overwritten on rebinding but never
     * removed here.
     */
    protected HashMap<String, LocalListHolder> mCacheHolder = new HashMap<>();


    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected BaseViewAdapter<EntityArchiveBean> getAdapter() {
        LocalListAdapter adapter = new LocalListAdapter();
        // The adapter reports holder bindings and "use" taps back to this fragment.
        adapter.setOnLocalArchiveActionListener(this);
        return adapter;
    }

    @Override
    protected void initView(LayoutInflater inflater, View container) {
        super.initView(inflater, container);
        mCustomRecyclerView.setDividerHeight(0f);
        mCustomRecyclerView.setDividerWidth(0f);
        container.findViewById(R.id.fragment_local_close).setOnClickListener(view -> finish());
    }


    @Override
    public boolean isShowRw() {
        return false;
    }

    @Override
    protected CharSequence getNoDataString() {
        return ArchiveApplication.getIns().getString(R.string.data_none);
    }

    @Override
    protected int getSpanCount() {
        return 0;
    }

    @Override
    public void setHolder(EntityArchiveBean bean, LocalListHolder holder) {
        // Holders are recycled, so a key may still point at a holder that now shows another bean;
        // notifyStatus guards against that.
        mCacheHolder.put(bean.getPrimaryKey(), holder);
    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean bean) {
        mIPresenterImp.gotoUse(bean);
    }

    @Override
    public boolean isDataEmpty() {
        // Emptiness comes from mCacheMap, not from the adapter's items.
        return mCacheMap.isEmpty();
    }

    @Override
    protected void onRequestFirst(List<EntityArchiveBean> beanList) {
        // Clearing first makes the first page replace old data, then the shared loop adds it;
        // later pages only add.
        mCacheMap.clear();
        onRequestNext(beanList);
    }

    @Override
    protected void onRequestNext(List<EntityArchiveBean> beanList) {
        for (EntityArchiveBean bean : beanList) {
            mCacheMap.put(String.valueOf(bean.id), bean);
        }
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        // Both use callbacks just refresh the row's status through notifyStatus.
        notifyStatus(primaryKey);
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        notifyStatus(primaryKey);
    }

    @Override
    public void updatePraise(String primaryKey) {

    }

    @Override
    public void onArchiveDownProgress(String primaryKey, long currentBytes, long contentLength) {

    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {

    }

    @Override
    public void notifyStatus(String primaryKey) {
        // The lookup and update run inside the posted runnable, not at the moment of the call.
        post(new Runnable() {
            @Override
            public void run() {
                LocalListHolder holder = mCacheHolder.get(primaryKey);
                if (holder == null) {
                    return;
                }
                // Skips the update when the holder has since been rebound to a different bean, so
                // the wrong row is not changed.
                if (!holder.contains(primaryKey)) {
                    return;
                }
                holder.updateStatus();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the application the shop has finished once the page is destroyed.
        ArchiveApplication.getIns().onShopFinish();
    }

    @Override
    public String getName() {
        return "LocalFragment";
    }


}
