/*
 * Hosts the map archive tabs in a view pager and rebuilds the page list each time the presenter
 * reports that categories have loaded. A hot/new toggle keeps mCurrentSortBy, and reSort pushes it
 * into the page the presenter reports as current, both on a toggle and on every page change, so a
 * page that comes into view takes the latest choice. A banner filled by hasArchiveUnpass keeps the
 * last notice bean as its tag and, on click, passes a tab index to the registered push-message
 * listener. Other buttons open the upload and search screens, copy the configured feedback email,
 * or confirm and clear map archives through a dialog. The filter-shop flag, set in initView, hides
 * search and cuts the pager down to one list.
 */
package com.ralrivia.tool.fragment.map;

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

public class MapShopFragment extends ViewPagerFragment<ShopPresenter> implements ShopModel {
    /**
     * Banner whose tag holds the ArchiveNoticeBean last passed to hasArchiveUnpass; the click
     * handler reads it back from the view.
     */
    private TextView mUnpassNoticeTV;
    /**
     * Copied from ArchiveApplication in initView; when true, search is hidden and loadCategory
     * builds only the all list, titled as official recommend.
     */
    private boolean mFilterShop;
    /**
     * The new order or the hot order.
     */
    private String mCurrentSortBy = ProtocolArchiveList.SORT_UPDATE_TIME;
    private View mSortLayout;
    private TextView mHotView;
    private TextView mNewView;
    /**
     * Tab strip container that onPageSelected scrolls so the selected tab comes into view.
     */
    private BasicHorizontalScrollView mScrollView;
    /**
     * Optional; when null, a banner click still cancels and hides the notice but changes no page.
     */
    private OnPushMessageClickListener mMsgClickListener;

    /**
     * Pages are added in loadCategory once the category request finishes, not here.
     */
    @Override
    protected void addFragments() {

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_map_shop;
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // Read before the views are wired, because the search visibility below and every later
        // loadCategory depend on it.
        mFilterShop = ArchiveApplication.isFilterShop();

        view.findViewById(R.id.fragment_map_shop_upload).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                MapUploadFragment.startUploadActivity(mContext);
            }
        });

        mSortLayout = view.findViewById(R.id.fragment_map_shop_sort_layout);
        mHotView = view.findViewById(R.id.fragment_map_shop_hot);
        mNewView = view.findViewById(R.id.fragment_map_shop_new);
        mScrollView = view.findViewById(R.id.fragment_map_shop_tab_scroll);

        //待审核的档案
        mUnpassNoticeTV = view.findViewById(R.id.fragment_map_shop_unpass_notice);
        mUnpassNoticeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is whatever hasArchiveUnpass stored last. A type other than recommend or
                // reward, or a null tag, opens the unpass tab and also logs the tip event.
                ArchiveNoticeBean bean = (ArchiveNoticeBean) v.getTag();
                // The bean goes to the presenter even when it is null, and the banner is hidden
                // here right away in every case.
                mIPresenterImp.cancelArchiveUnpass(bean);
                mUnpassNoticeTV.setVisibility(View.GONE);
                int tabIndex = 0;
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

        View searchView = view.findViewById(R.id.fragment_map_shop_search);
        searchView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // The presenter's category goes to both the analytics event and the search screen,
                // so search stays within the same category.
                UmengSpace.onEventSearchClick(mIPresenterImp.getCategory(), UmengSpace.Value.SEARCH);
                ArchiveSearchFragment.startArchiveSearchActivity(mContext, mIPresenterImp.getCategory());
            }
        });

        view.findViewById(R.id.fragment_map_shop_copy).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventCopyClick(mIPresenterImp.getCategory(), UmengSpace.Value.COPY_ARCHIVE);
                // The address comes from the config bean, and the toast shows the config's
                // feedback text rather than a fixed copy message.
                AppManager.copyText(mContext, ConfigHelper.getIns().getConfigBean().feedbackEmail, false);
                ToastUtils.getIns().showShortToast(ConfigHelper.getIns().getConfigBean().feedbackContent);
            }
        });

        // Filter-shop mode hides only search; the upload, copy and clear buttons stay visible.
        searchView.setVisibility(mFilterShop ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.fragment_map_shop_clear).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR);
                // Cancel and confirm each log their own event, and only confirm clears archives;
                // the dialog is handed to DlgManagerHelper rather than shown here.
                DlgNotice dlgNotice = new DlgNotice(mContext);
                dlgNotice.setSureSequence(R.string.dlg_delete_archive_confirm_sure);
                dlgNotice.setCancelSequence(R.string.dlg_cancel);
                dlgNotice.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR_CANCEL);
                    }
                });
                dlgNotice.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(), UmengSpace.Value.CLEAR_CONFIRM);
                        // Clears by the fixed map category type, not by the presenter's category.
                        ArchiveHelper.clearArchive(mContext, EntityArchiveBean.CATEGORY_TYPE_MAP);
                    }
                });
                dlgNotice.setSequence(getString(R.string.dlg_clear_map_notice));
                DlgManagerHelper.getIns().addDialog(mContext, dlgNotice);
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

        // Only marks "new" as selected at startup. It leaves mCurrentSortBy as it is and does not
        // touch any page, because init is true.
        reSort(false, true);
    }

    /**
     * The two tabs' selected states always follow hot, so exactly one of them is selected. With
     * init false, the value is stored and applied to the current page; the stored value also
     * becomes the sort_by of every page that a later loadCategory builds.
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
            // reSort() then pushes the value to the current page.
            mCurrentSortBy = hot ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_UPDATE_TIME;
            reSort();
        }
    }

    /**
     * 匹配排序规则
     */
    private void reSort() {
        // Applies the current sort to the page the presenter reports as current. Page 0, when it
        // is the official list, keeps hot and gets recommend otherwise, matching how
        // addOfficialListFragment builds it; every other page, and the filter shop's all list,
        // takes mCurrentSortBy unchanged. Nothing happens if the presenter has no current fragment.
        int index = mIPresenterImp.getIndex();
        // The cast holds for every page loadCategory adds, since each one is an
        // ArchiveListFragment.
        ArchiveListFragment fragmentItem = (ArchiveListFragment) mIPresenterImp.getFragmentItem();
        if (fragmentItem != null) {
            // Example: with the update-time sort stored, page 0 gets SORT_RECOMMEND; after a tap
            // on hot it gets SORT_HOT, while page 1 gets the stored value either way.
            if (index == 0 && !mFilterShop) {
                fragmentItem.setSortBy(TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT) ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
            } else {
                fragmentItem.setSortBy(mCurrentSortBy);
            }
        }
    }

    @Override
    public void hasArchiveUnpass(ArchiveNoticeBean noticeBean) {
        // A null notice leaves the banner's tag, text and visibility as they were.
        if (noticeBean == null) return;
        // A later notice replaces the tag, so a click acts on the newest one.
        mUnpassNoticeTV.setTag(noticeBean);
        mUnpassNoticeTV.setText(noticeBean.notice);
        mUnpassNoticeTV.setVisibility(View.VISIBLE);
    }

    @Override
    public String getName() {
        return "MapShopFragment";
    }

    @Override
    public void onCategoryRequestFinish() {
        // Categories come from ConfigHelper, keyed by the presenter's category.
        List<EntityCategoryBean> categoryList = ConfigHelper.getIns().getCategory(mIPresenterImp.getCategory());
        loadCategory(categoryList);
        // The loading layout is hidden only after the pager has been rebuilt.
        hideLoadingLayout();
    }

    private void loadCategory(List<EntityCategoryBean> categoryList) {
        List<String> tabStringList = new ArrayList<>();
        mIPresenterImp.clear();
        // Order fixes the indexes: official at 0, all at 1, then one page per category in list
        // order. Titles are added in the same order, so each lines up with its page; two
        // categories give four pages.
        if (!mFilterShop) {
            addOfficialListFragment();
            tabStringList.add(getString(R.string.text_official_recommend));
            addAllListFragment();
            tabStringList.add(getString(R.string.text_all));

            if (categoryList != null && !categoryList.isEmpty()) {
                for (EntityCategoryBean bean : categoryList) {
                    ArchiveListFragment fragmentItem = new ArchiveListFragment();
                    Bundle bundle = new Bundle();
                    // The category id is stored as a string, and sort_by takes mCurrentSortBy as
                    // it is, unlike the official page.
                    bundle.putString("category_id", String.valueOf(bean.id));
                    bundle.putBoolean("has_title", false);
                    bundle.putInt("category", mIPresenterImp.getCategory());
                    bundle.putString("sort_by", mCurrentSortBy);
                    fragmentItem.setArguments(bundle);
                    addFragment(fragmentItem);
                    tabStringList.add(bean.categoryName);
                }
            }
        } else {
            // The single all-list page sits at index 0 but carries the official recommend title;
            // reSort treats it as an ordinary page because mFilterShop is set.
            addAllListFragment();
            tabStringList.add(getString(R.string.text_official_recommend));
        }

        //重新加载数据
        mTabWidget.setStringArray(tabStringList.toArray(new String[0]));
        mAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // does not rebuild lists.
        mViewPager.setOffscreenPageLimit(tabStringList.size());

        // Both the pager position and the current fragment go back to index 0 after each rebuild.
        setCurrentItem(0);
        setCurrentFragment(0);
    }

    /**
     * Unfiltered list for the presenter's category: no status and no category id, sorted by
     * mCurrentSortBy as stored.
     */
    private void addAllListFragment() {
        int category = mIPresenterImp.getCategory();
        ArchiveListFragment fragmentItem = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putInt("category", category);
        bundle.putString("sort_by", mCurrentSortBy);
        fragmentItem.setArguments(bundle);
        addFragment(fragmentItem);
    }

    private void addOfficialListFragment() {
        int category = mIPresenterImp.getCategory();
        ArchiveListFragment fragmentItem = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // The recommend status and the hot/recommend sort mapping are what set this page apart
        // from the unfiltered list.
        bundle.putInt("status", EntityArchiveBean.RECOMMEND);
        bundle.putInt("category", category);
        bundle.putString("sort_by", TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT) ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
        fragmentItem.setArguments(bundle);
        addFragment(fragmentItem);
    }

    @Override
    public void onPageSelected(final int position) {
        // reSort reads the current page from the presenter, not from position, and runs before the
        // base class handles the selection.
        reSort();
        super.onPageSelected(position);
        try {
            // The tab scroll runs 150 ms later and reads the offset for this position from the tab
            // widget then; an exception thrown while posting is caught, and the analytics event
            // below still fires.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(mTabWidget.getCurrentScroll(position), 0);
                }
            }, 150);
        } catch (Exception e) {
        }
        // Logs the category together with the selected tab's title.
        UmengSpace.onEventArchiveLibClick(mIPresenterImp.getCategory(), mTabWidget.getItemString(position));
    }

    /**
     * Set by the host; the banner click passes its chosen tab index to this listener's
     * onChangePage.
     */
    public void setMsgClickListener(OnPushMessageClickListener msgClickListener) {
        mMsgClickListener = msgClickListener;
    }
}
