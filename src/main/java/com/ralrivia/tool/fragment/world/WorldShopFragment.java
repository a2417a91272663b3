/*
 * Shows the world-category archive shop as a pager of archive list pages, with toolbar actions for
 * upload, search, copy and clear. When the presenter reports that the category request has
 * finished, loadCategory rebuilds the pages: official recommend, all, then one page per category,
 * or a single all page when filter-shop mode is on. The hot and new tabs set mCurrentSortBy. That
 * value is baked into each new page's arguments and is pushed to the current page on every tab tap
 * and page change. hasArchiveUnpass stores the notice bean on the notice view, and a click on that
 * view turns the bean into a tab index for the listener given to setMsgClickListener.
 */
package com.ralrivia.tool.fragment.world;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.fragment.base.ViewPagerFragment;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.utils.AppManager;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveNoticeBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.fragment.archive.ArchiveListFragment;
import com.ralrivia.tool.fragment.archive.ArchiveSearchFragment;
import com.ralrivia.tool.fragment.archive.MyArchivePagerFragment;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnPushMessageClickListener;
import com.ralrivia.tool.model.ShopModel;
import com.ralrivia.tool.network.request.ProtocolArchiveList;
import com.ralrivia.tool.presenter.ShopPresenter;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ShopModel callbacks hasArchiveUnpass and onCategoryRequestFinish, which the
 * ShopPresenter drives.
 */
public class WorldShopFragment extends ViewPagerFragment<ShopPresenter> implements ShopModel  {
    /**
     * Receives the tab index chosen by a notice click; while it is null, a click only cancels and
     * hides the notice.
     */
    private OnPushMessageClickListener mMsgClickListener;
    private TextView mUnpassNoticeTV;
    private View mSortLayout;
    private TextView mHotView;
    private TextView mNewView;
    /**
     * Sort code sent to the list pages: new (the default) or hot.
     */
    private String mCurrentSortBy = ProtocolArchiveList.SORT_UPDATE_TIME;
    private BasicHorizontalScrollView mScrollView;
    /**
     * Cached once in initView, so the search button, loadCategory's page layout and reSort's tab 0
     * rule all read the same mode.
     */
    private boolean mFilterShop = false;

    public WorldShopFragment() {

    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    @Override
    public String getName() {
        return "WorldShopFragment";
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }


    @Override
    protected int getLeftIcon() {
        return 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_world_shop;
    }

    @Override
    protected void initView(LayoutInflater inflater, View container) {
        super.initView(inflater, container);
        mFilterShop = ArchiveApplication.isFilterShop();
        View uploadView = container.findViewById(R.id.fragment_world_shop_upload);
        uploadView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                WorldUploadFragment.startUploadActivity(mContext);
            }
        });

        mSortLayout = container.findViewById(R.id.fragment_world_shop_sort_layout);
        mHotView = container.findViewById(R.id.fragment_world_shop_hot);
        mNewView = container.findViewById(R.id.fragment_world_shop_new);
        mScrollView = container.findViewById(R.id.fragment_world_shop_tab_scroll);

        mUnpassNoticeTV = container.findViewById(R.id.fragment_world_shop_unpass_notice);
        mUnpassNoticeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type other than recommend or reward, or a missing tag, opens the unpass tab
                // and logs the tip click.
                int tabIndex = 1;
                // The tag is the bean stored by hasArchiveUnpass, so it is null if no notice has
                // arrived yet.
                ArchiveNoticeBean bean = (ArchiveNoticeBean) view.getTag();
                mIPresenterImp.cancelArchiveUnpass(bean);
                mUnpassNoticeTV.setVisibility(View.GONE);
                if (bean != null && bean.type == ArchiveNoticeBean.MSG_TYPE_RECOMMEND) {
                    tabIndex = MyArchivePagerFragment.TAB_RECOMMEND;
                } else if (bean != null && bean.type == ArchiveNoticeBean.MSG_TYPE_REWARD) {
                    tabIndex = MyArchivePagerFragment.TAB_PASS;
                } else {
                    tabIndex = MyArchivePagerFragment.TAB_UNPASS;
                    UmengSpace.onEvent(UmengSpace.EVENT_ID_SHENHE_TIP, UmengSpace.EVENT_ID_SHENHE_TIP, UmengSpace.Value.SHENHE_TIP);
                }
                if (mMsgClickListener != null) {
                    mMsgClickListener.onChangePage(tabIndex);
                }
            }
        });

        View searchView = container.findViewById(R.id.fragment_world_shop_search);
        searchView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventSearchClick(mIPresenterImp.getCategory(), UmengSpace.Value.SEARCH);
                ArchiveSearchFragment.startArchiveSearchActivity(mContext, mIPresenterImp.getCategory());
            }
        });


        View copyView = container.findViewById(R.id.fragment_world_shop_copy);
        copyView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventCopyClick(mIPresenterImp.getCategory(), UmengSpace.Value.COPY_ARCHIVE);
                // Copies the configured feedback email to the clipboard, then shows the configured
                // feedback text as a toast.
                AppManager.copyText(mContext, ConfigHelper.getIns().getConfigBean().feedbackEmail, false);
                ToastUtils.getIns().showShortToast(ConfigHelper.getIns().getConfigBean().feedbackContent);
            }
        });

        // Filter-shop mode hides the search entry.
        searchView.setVisibility(mFilterShop ? View.GONE : View.VISIBLE);
        View clearView = container.findViewById(R.id.fragment_world_shop_clear);
        clearView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR);
                // Each button logs its own click event, and only the sure button clears the
                // world-category archives.
                DlgNotice dlg = new DlgNotice(mContext);
                dlg.setSureSequence(R.string.dlg_delete_archive_confirm_sure);
                dlg.setCancelSequence(R.string.dlg_cancel);
                dlg.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR_CANCEL);
                    }
                });
                dlg.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR_CONFIRM);
                        ArchiveHelper.clearArchive(mContext, EntityArchiveBean.CATEGORY_TYPE_WORLD);
                    }
                });
                dlg.setSequence(getString(R.string.dlg_clear_world_notice));
                // The dialog is handed to DlgManagerHelper rather than shown directly.
                DlgManagerHelper.getIns().addDialog(mContext, dlg);
            }
        });


        mHotView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                reSort(true, false);
            }
        });
        mNewView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                reSort(false, false);
            }
        });

        // Passing init as true only marks the new tab as selected, so no sort is pushed before any
        // page exists.
        reSort(false, true);
    }

    /**
     * Only updates the selected state of the two sort tabs; with init true it sends no new sort,
     * so the initial "new" selection matches the default mCurrentSortBy.
     */
    private void reSort(boolean hot, boolean init) {
        if (hot) {
            mHotView.setSelected(true);
            mNewView.setSelected(false);
        } else {
            mHotView.setSelected(false);
            mNewView.setSelected(true);
        }
        if (!init) {
            // For example, tapping hot stores SORT_HOT and pushes it to the current page; tapping
            // a tab that is already selected sends the same sort again.
            mCurrentSortBy = hot ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_UPDATE_TIME;
            reSort();
        }
    }

    /**
     * Pushes mCurrentSortBy to the presenter's current list page. Tab 0, when it is the official
     * list, accepts only hot or recommend, so new becomes recommend there, the same mapping
     * addOfficialListFragment uses; the filter shop's all list takes mCurrentSortBy.
     */
    private void reSort() {
        int index = mIPresenterImp.getIndex();
        // The cast relies on loadCategory adding only ArchiveListFragment pages; a null item, as
        // before any page is added, skips the update.
        ArchiveListFragment fragment = (ArchiveListFragment) mIPresenterImp.getFragmentItem();
        if (fragment != null) {
            // In filter-shop mode, page 0 is the all list, so it takes mCurrentSortBy unchanged.
            if (index == 0 && !mFilterShop) {
                fragment.setSortBy(TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT) ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
            } else {
                fragment.setSortBy(mCurrentSortBy);
            }
        }
    }

    @Override
    public void hasArchiveUnpass(ArchiveNoticeBean bean) {
        // A null bean leaves the notice's previous tag, text and visibility as they were.
        if (bean == null) {
            return;
        }
        mUnpassNoticeTV.setTag(bean);
        mUnpassNoticeTV.setText(bean.notice);
        mUnpassNoticeTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addFragments() {

    }


    @Override
    public void onCategoryRequestFinish() {
        // Looks up the category list in ConfigHelper by the presenter's category; a null or empty
        // list still yields the fixed pages.
        List<EntityCategoryBean> categoryList = ConfigHelper.getIns().getCategory(mIPresenterImp.getCategory());
        loadCategory(categoryList);
        hideLoadingLayout();
    }

    @Override
    public void onPageSelected(final int position) {
        // The sort is pushed before the base class handles the page selection.
        reSort();
        super.onPageSelected(position);
        try {
            // After a 150 ms delay, the tab strip scrolls so that the selected tab's offset is in
            // view; any exception from posting is swallowed.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(mTabWidget.getCurrentScroll(position), 0);
                }
            }, 150);
        } catch (Exception e) {

        }
        // Logs the selected tab's label with the category.
        UmengSpace.onEventArchiveLibClick(mIPresenterImp.getCategory(), mTabWidget.getItemString(position));
    }

    private void loadCategory(List<EntityCategoryBean> categoryList) {
        List<String> categoryString = new ArrayList<>();
        // Drops the existing pages first, so a repeated category callback does not stack
        // duplicates.
        mIPresenterImp.clear();
        if (!mFilterShop) {
            addOfficialListFragment();
            // Labels are appended in the same order as addFragment calls, so label i names page i.
            categoryString.add(getString(R.string.text_official_recommend));

            addAllListFragment();
            categoryString.add(getString(R.string.text_all));
            if (categoryList != null && !categoryList.isEmpty()) {
                for (EntityCategoryBean category : categoryList) {
                    ArchiveListFragment listFragment = new ArchiveListFragment();
                    Bundle bundle = new Bundle();
                    // The category id is passed as a string, and each page starts with the sort in
                    // effect when it is built.
                    bundle.putString("category_id", String.valueOf(category.id));
                    bundle.putBoolean("has_title", false);
                    bundle.putInt("category", mIPresenterImp.getCategory());
                    bundle.putString("sort_by", mCurrentSortBy);
                    listFragment.setArguments(bundle);
                    addFragment(listFragment);
                    categoryString.add(category.categoryName);
                }
            }
        } else {
            addAllListFragment();
            // In filter-shop mode, the only page is the all list, but its tab carries the official
            // recommend label.
            categoryString.add(getString(R.string.text_official_recommend));
        }

        // The tab labels and the adapter are refreshed together, so the tabs match the new page
        // count.
        mTabWidget.setStringArray(categoryString.toArray(new String[0]));
        mAdapter.notifyDataSetChanged();
        // The offscreen limit equals the page count, so every page stays alive; for example, three
        // categories give five pages and a limit of 5.
        mViewPager.setOffscreenPageLimit(categoryString.size());
        // Both the pager and the fragment tracking are reset to the first page after a rebuild.
        setCurrentItem(0);
        setCurrentFragment(0);
    }

    /**
     * 添加全部列表页面
     */
    private void addAllListFragment() {
        // Without a status or category_id argument, this page differs from the official and
        // per-category pages.
        ArchiveListFragment listFragment = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putInt("category", mIPresenterImp.getCategory());
        bundle.putString("sort_by", mCurrentSortBy);
        listFragment.setArguments(bundle);
        addFragment(listFragment);
    }

    /**
     * 添加官方列表页面
     */

    private void addOfficialListFragment() {
        // Unlike the all page, this page carries a status argument.
        ArchiveListFragment listFragment = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // The recommend status together with the hot/recommend sort mapping sets this page apart
        // from the all-list page.
        bundle.putInt("status", EntityArchiveBean.RECOMMEND);
        bundle.putInt("category", mIPresenterImp.getCategory());
        bundle.putString("sort_by", TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT) ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
        listFragment.setArguments(bundle);
        addFragment(listFragment);
    }

    public void setMsgClickListener(OnPushMessageClickListener listener) {
        // Replaces any earlier listener; passing null stops tab changes from notice clicks.
        this.mMsgClickListener = listener;
    }
}
