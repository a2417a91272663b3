/*
 * Shows a paged list of archive entries and keeps each row's view in sync with download, use and
 * praise events. Pages arriving from the presenter are indexed by id in mCacheMap. Holders
 * register themselves by primary key in mCacheHolder through setHolder, so later status callbacks
 * can find and refresh the right row. Searches and sort changes store the new criteria on the
 * presenter first, then clear the loaded beans and call loadData. Vertical scroll deltas are
 * summed into mOffsetY and reported to an optional OnScollChangedAction listener as a
 * show-go-to-top flag.
 */
package com.ralrivia.tool.fragment.archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.archive.ArchiveListAdapter;
import com.ralrivia.tool.adapter.archive.ArchiveListHolder;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.OnScollChangedAction;
import com.ralrivia.tool.interfaces.archive.OnVSArchiveActionListener;
import com.ralrivia.tool.model.archive.ArchiveListModel;
import com.ralrivia.tool.presenter.archive.ArchiveListPresenter;

import java.util.HashMap;
import java.util.List;

public class ArchiveListFragment extends RecycleFragment<ArchiveListPresenter, EntityArchiveBean> implements ArchiveListModel, OnVSArchiveActionListener {
    private OnScollChangedAction mAction;
    /**
     * Indexes loaded entries by String.valueOf(id). isDataEmpty reads this map, not the adapter's
     * list.
     */
    protected HashMap<String, EntityArchiveBean> mCacheMap = new HashMap<>();
    /**
     * Maps a primary key to the holder that last registered for it through setHolder. A later
     * registration for the same key replaces the earlier holder.
     */
    protected HashMap<String, ArchiveListHolder> mCacheHolder = new HashMap<>();
    /**
     * Running sum of vertical scroll deltas in pixels. isShowGotoTop compares it against half the
     * screen height.
     */
    private int mOffsetY = 0;

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    protected int getSpanCount() {
        return 0;
    }

    @Override
    protected void initView(LayoutInflater inflater, View baseView) {
        super.initView(inflater, baseView);
        this.mCustomRecyclerView.setDividerHeight(0.0f);
        this.mCustomRecyclerView.setDividerWidth(0.0f);
    }

    @Override
    protected BaseViewAdapter<EntityArchiveBean> getAdapter() {
        // Registering this fragment as the listener routes holder actions (download, use, delete,
        // setHolder) back here. The presenter's unpass flag is fixed when the adapter is created.
        ArchiveListAdapter adapter = new ArchiveListAdapter();
        adapter.setUnpass(this.mIPresenterImp.isUnpass());
        adapter.setOnVSArchiveActionListener(this);
        return adapter;
    }

    public void search(String word, String author) {
        // Skips the reload when no adapter exists yet, or when both the keyword and the author
        // equal the presenter's current values. TextUtils.equals treats two nulls as equal, so
        // repeating the same search does nothing.
        if (this.mAdapter == null || (TextUtils.equals(word, this.mIPresenterImp.getCurrentContentKeyword()) && TextUtils.equals(this.mIPresenterImp.getCurrentContentAuthor(), author))) {
            return;
        }
        // The criteria go to the presenter before loadData so that the reload requests with them.
        this.mIPresenterImp.setCurrentContentKeyword(word);
        this.mIPresenterImp.setCurrentContentAuthor(author);
        this.mBeans.clear();
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
        loadData();
    }

    @Override
    public void gotoTop() {
        super.gotoTop();
        if (this.mAction != null) {
            // Reports the flag again after the jump so the listener can update its control.
            this.mAction.onScollChanged(isShowGotoTop());
        }
    }

    @Override
    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.mOffsetY += dy;
        if (this.mAction != null) {
            this.mAction.onScollChanged(isShowGotoTop());
        }
    }

    @Override
    protected CharSequence getNoDataString() {
        if (this.mIPresenterImp.isSearchPage()) {
            return ArchiveApplication.getIns().getString(R.string.data_search_none);
        }
        return ArchiveApplication.getIns().getString(R.string.data_none);
    }

    public boolean isShowGotoTop() {
        int value = ArchiveApplication.getIns().getHeightPixels();
        // Example: with a height of 1920 pixels the threshold is 960, so an offset of 961 returns
        // true and 960 returns false.
        return this.mOffsetY > value / 2;
    }

    public void setAction(OnScollChangedAction action) {
        this.mAction = action;
    }

    @Override
    public void setHolder(EntityArchiveBean entityArchive, ArchiveListHolder holder) {
        // Keyed by getPrimaryKey, which is the same key the status and praise callbacks look up.
        this.mCacheHolder.put(entityArchive.getPrimaryKey(), holder);
    }

    @Override
    public void gotoUpload(Context context) {
    }

    @Override
    public void gotoDownload(Context context, EntityArchiveBean archive) {
        this.mIPresenterImp.gotoDownload(archive);
    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean archive) {
        this.mIPresenterImp.gotoUse(archive);
    }

    @Override
    public void gotoDelete(Context context, EntityArchiveBean archive) {
        this.mIPresenterImp.gotoDelete(archive);
    }

    @Override
    public boolean isDataEmpty() {
        return this.mCacheMap.isEmpty();
    }

    @Override
    protected void onRequestFirst(List<EntityArchiveBean> list) {
        // Clearing first makes the first page replace the index, while onRequestNext appends later
        // pages. An entry whose id is already present overwrites the earlier one.
        this.mCacheMap.clear();
        onRequestNext(list);
    }

    @Override
    protected void onRequestNext(List<EntityArchiveBean> list) {
        for (EntityArchiveBean archive : list) {
            this.mCacheMap.put(String.valueOf(archive.id), archive);
        }
    }

    @Override
    public void onArchiveDownProgress(final String primaryKey, long current, long totalSize) {
        // The holder lookup runs inside a Runnable handed to post rather than inline in the
        // callback. The contains check updates the row only when the cached holder still reports
        // holding this key.
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveListHolder holder = ArchiveListFragment.this.mCacheHolder.get(primaryKey);
                if (holder != null && holder.contains(primaryKey)) {
                    holder.updateStatus();
                }
            }
        });
    }

    @Override
    public void onArchiveDownSuccess(final String primaryKey) {
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveListHolder holder = ArchiveListFragment.this.mCacheHolder.get(primaryKey);
                if (holder != null && holder.contains(primaryKey)) {
                    holder.updateStatus();
                }
            }
        });
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        // Use progress and use success both just refresh the row's status through notifyStatus.
        notifyStatus(primaryKey);
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        notifyStatus(primaryKey);
    }

    @Override
    public void notifyStatus(final String primaryKey) {
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveListHolder holder = ArchiveListFragment.this.mCacheHolder.get(primaryKey);
                if (holder != null && holder.contains(primaryKey)) {
                    holder.updateStatus();
                }
            }
        });
    }

    @Override
    public void updatePraise(final String primaryKey) {
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveListHolder holder = ArchiveListFragment.this.mCacheHolder.get(primaryKey);
                if (holder != null && holder.contains(primaryKey)) {
                    // Same lookup as the status callbacks, but it refreshes only the praise
                    // display.
                    holder.updatePraise();
                }
            }
        });
    }

    @Override
    public boolean isShowRw() {
        return false;
    }

    public void setSortBy(String sortBy) {
        // An equal sort value means nothing to do. Otherwise all cached data is dropped before
        // reloading.
        if (TextUtils.equals(this.mIPresenterImp.getSortBy(), sortBy)) {
            return;
        }
        this.mLazyLoad = true;
        this.mCacheMap.clear();
        // Holders are dropped as well, so status callbacks that arrive before rows rebind find
        // nothing and do nothing.
        this.mCacheHolder.clear();
        this.mBeans.clear();
        this.mNeedFoot = false;
        hideFooterView();
        notifyDataSetChanged();
        // Set before loadData so the request uses the new order.
        this.mIPresenterImp.setSortBy(sortBy);
        loadData();
    }

    @Override
    public String getName() {
        return "ArchiveListFragment";
    }
}
