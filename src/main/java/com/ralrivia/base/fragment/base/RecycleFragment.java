/*
 * Couples a CustomRecyclerView, its adapter and a RecyclePagerPresenter into a paged list.
 * initView finds the list, installs the layout manager and the adapter over mBeans, and hooks
 * scrolling to loadNextPage. The presenter calls onListStart, onListSuccess and onListFailure. The
 * page number decides whether data is replaced or appended, and mLoadingNext keeps at most one
 * next-page request in flight. This class only changes mBeans in place and never reassigns it.
 */
package com.ralrivia.base.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.R;
import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.base.widget.recycler.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list screen. Its layout holds a CustomRecyclerView (found by class), which shows mBeans
 * through getAdapter(). The presenter reports pages here (IRecycleModel): page 1 shows the loading
 * layer at start and replaces mBeans on success, later pages append; afterwards the empty text or
 * the list is shown, and while the presenter hasNext() a footer asks for the next page when the
 * list is scrolled to its end.
 */
public abstract class RecycleFragment<P extends RecyclePagerPresenter, B> extends TitleFragment<P> implements IRecycleModel<B> {
    protected CustomRecyclerView mCustomRecyclerView;
    protected BaseViewAdapter<B> mAdapter;
    /**
     * Filled by onListSuccess and handed to the adapter once, in initView.
     */
    protected List<B> mBeans = new ArrayList<>();
    /**
     * True while a next page can be asked for; the footer shows then.
     */
    protected boolean mNeedFoot;
    /**
     * Set by loadNextPage and cleared by onListSuccess or onListFailure, so the same next page is
     * not asked for twice.
     */
    private boolean mLoadingNext;
    private TextView mFooterView;

    protected abstract BaseViewAdapter<B> getAdapter();

    /**
     * 0 gives a vertical list, more gives a grid with that many columns.
     */
    protected int getSpanCount() {
        // For example, 3 gives a GridLayoutManager with three columns.
        return 0;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return getSpanCount() > 0 ? new GridLayoutManager(mContext, getSpanCount()) : new LinearLayoutManager(mContext);
    }

    @Override
    protected boolean hasLoadingView() {
        return true;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // The subclass layout must contain a CustomRecyclerView; the first one found in the tree
        // is used.
        mCustomRecyclerView = findViewByClass(view, CustomRecyclerView.class);
        mCustomRecyclerView.setLayoutManager(getLayoutManager());
        mAdapter = getAdapter();
        mAdapter.setBeans(mBeans);
        mCustomRecyclerView.setAdapter(mAdapter);
        // Inflated with the list as parent to get its layout params, but not attached;
        // onListSuccess hands it to setFooterView only while more pages exist.
        mFooterView = (TextView) inflater.inflate(R.layout.base_layout_footer, mCustomRecyclerView, false);
        mFooterView.setOnClickListener(v -> loadNextPage());
        mCustomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecycleFragment.this.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down,
                // including a list too short to scroll at all. That state may hold across many
                // scroll events, and loadNextPage's flags stop the repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    private void loadNextPage() {
        // Example: page 1 arrives with hasNext true, so mNeedFoot is true. The first scroll to the
        // end sets mLoadingNext and calls the presenter, and later scroll events or footer taps
        // are ignored until a success or failure clears mLoadingNext.
        if (mNeedFoot && !mLoadingNext) {
            mLoadingNext = true;
            mFooterView.setText(R.string.base_load_more);
            mIPresenterImp.loadNextPage();
        }
    }

    @Override
    public void onListStart(int page) {
        // Later pages do not cover the list; the footer shows their state instead.
        if (page <= 1) {
            showLoading();
        }
    }

    @Override
    public void onListSuccess(int page, List<B> list) {
        mLoadingNext = false;
        // Page 1 or below replaces everything. For example, a reload after three pages drops all
        // three pages' items before adding the new ones.
        if (page <= 1) {
            mBeans.clear();
            mBeans.addAll(list);
            onRequestFirst(list);
        } else {
            mBeans.addAll(list);
            onRequestNext(list);
        }
        // The adapter is refreshed before the empty check and the footer update, so both see the
        // new data.
        notifyDataSetChanged();
        showNoDataOrHide();
        // Asked after the data is applied, so the presenter's own paging state decides whether a
        // footer is offered.
        mNeedFoot = mIPresenterImp.hasNext();
        // mFooterView is null until initView has run.
        if (mNeedFoot && mFooterView != null) {
            mFooterView.setText(R.string.base_load_more);
            mCustomRecyclerView.setFooterView(mFooterView);
        } else {
            hideFooterView();
        }
    }

    @Override
    public void onListFailure(int page) {
        mLoadingNext = false;
        // A failed first page covers the list with the failure view, whose tap reloads through
        // onReload.
        if (page <= 1) {
            showLoadFail();
        } else if (mFooterView != null) {
            // A tap on the footer asks for the page again.
            mFooterView.setText(R.string.base_load_more_fail);
        }
    }

    protected void onRequestFirst(List<B> list) {
    }

    protected void onRequestNext(List<B> list) {
    }

    public boolean isDataEmpty() {
        return mBeans.isEmpty();
    }

    public void showNoDataOrHide() {
        // For example, an empty first page shows the text from getNoDataString over the list.
        if (isDataEmpty()) {
            showNoData(getNoDataString());
        } else {
            hideLoadingLayout();
        }
    }

    protected CharSequence getNoDataString() {
        return getString(R.string.base_data_none);
    }

    public void hideFooterView() {
        if (mCustomRecyclerView != null) {
            mCustomRecyclerView.setFooterView(null);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void gotoTop() {
        mCustomRecyclerView.scrollToPosition(0);
    }

    @Override
    public List<B> getBeanList() {
        return mBeans;
    }
}
