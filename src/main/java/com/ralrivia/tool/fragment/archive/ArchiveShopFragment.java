/*
 * Shows a shop of archive lists as tabbed pages with upload, search, copy-email, clear and
 * auditing buttons, plus a notice bar for review results. Pages are built only when the presenter
 * calls onCategoryRequestFinish: loadCategory clears the presenter's pages and adds an official
 * recommend list, an all list and one list per category. In filter-shop mode it adds only the all
 * list. mCurrentSortBy is the shared sort state. The hot and new buttons set it, each new list
 * receives it as an argument, and reSort() pushes it to the current list on each page change. A
 * notice from hasArchiveUnpass rides on the bar's view tag until a click reads it, cancels it
 * through the presenter and asks mMsgClickListener to open a tab of MyArchivePagerFragment.
 */
package com.ralrivia.tool.fragment.archive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.activity.TransparentLandSpaceActivity;
import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.fragment.base.ViewPagerFragment;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.AppManager;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.bean.archive.ArchiveNoticeBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnPushMessageClickListener;
import com.ralrivia.tool.model.ShopModel;
import com.ralrivia.tool.network.request.ProtocolArchiveList;
import com.ralrivia.tool.presenter.ShopPresenter;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.ArrayList;
import java.util.List;

public class ArchiveShopFragment extends ViewPagerFragment<ShopPresenter> implements ShopModel {

    /**
     * May stay null; a notice click then only cancels and hides the bar, and no tab switch
     * happens.
     */
    private OnPushMessageClickListener mMsgClickListener;

    /**
     * Its tag holds the ArchiveNoticeBean from the latest non-null hasArchiveUnpass call, and the
     * click handler reads it back.
     */
    private TextView mUnpassNoticeTV;
    private BasicHorizontalScrollView mScrollView;
    /**
     * Sort code sent to the list fragments, new or hot. Position 0 uses recommend instead of new;
     * see reSort().
     */
    private String mCurrentSortBy = ProtocolArchiveList.SORT_UPDATE_TIME;
    private TextView mHotView, mNewView;
    private View mSortLayout;
    /**
     * Read once in initView. It hides search, reduces loadCategory to a single all list, and turns
     * off the position-0 recommend mapping in reSort().
     */
    private boolean mFilterShop = false;

    /**
     * Left empty because pages depend on categories that arrive later; loadCategory adds them
     * instead.
     */
    @Override
    protected void addFragments() {
    }

    @Override
    protected int getTitleLayoutRes() {
        // Returns 0, which is never a valid Android resource id, as do getLeftIcon and
        // getSwipeRefreshLayoutId below.
        return 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_archive_shop;
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        // Must be read before the search visibility is set further down and before loadCategory
        // runs.
        mFilterShop = ArchiveApplication.isFilterShop();
        rootView.findViewById(R.id.fragment_archive_shop_upload)
                .setOnClickListener(new OnFastFliterClickListener() {
                    @Override
                    public void onFliterClick(View v) {
                        EntityCampaignBean campaignBean = ConfigHelper.getIns()
                                .getCampaignInfo();
                        // With an ongoing mod campaign, the upload screen gets that campaign's id
                        // and title. With no campaign info or none ongoing, it opens with no
                        // campaign.
                        if (campaignBean != null && campaignBean.isModOnGoing()) {
                            UploadFragment.startUploadActivity(mContext, campaignBean.id, campaignBean.title, false);
                        } else {
                            UploadFragment.startUploadActivity(mContext);
                        }
                    }
                });
        mSortLayout = rootView.findViewById(R.id.fragment_archive_shop_sort_layout);
        mHotView = rootView.findViewById(R.id.fragment_archive_shop_hot);
        mNewView = rootView.findViewById(R.id.fragment_archive_shop_new);
        mScrollView = rootView.findViewById(R.id.fragment_archive_shop_tab_scroll);
        mUnpassNoticeTV = rootView.findViewById(R.id.fragment_archive_shop_unpass_notice);
        mUnpassNoticeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null if no notice was ever set. That null still reaches the presenter
                // and falls through to the unpass branch below.
                ArchiveNoticeBean noticeBean = (ArchiveNoticeBean) v.getTag();
                mIPresenterImp.cancelArchiveUnpass(noticeBean);
                mUnpassNoticeTV.setVisibility(View.GONE);
                // A notice other than recommend or reward, including a null one, opens the unpass
                // tab and is the only case counted by the shenhe_tip event.
                int tabIndex = MyArchivePagerFragment.TAB_UNPASS;
                if (noticeBean != null && noticeBean.type == ArchiveNoticeBean.MSG_TYPE_RECOMMEND) {
                    tabIndex = MyArchivePagerFragment.TAB_RECOMMEND;
                } else if (noticeBean != null && noticeBean.type == ArchiveNoticeBean.MSG_TYPE_REWARD) {
                    tabIndex = MyArchivePagerFragment.TAB_PASS;
                } else {
                    UmengSpace.onEvent(UmengSpace.EVENT_ID_SHENHE_TIP, UmengSpace.EVENT_ID_SHENHE_TIP,
                            UmengSpace.Value.SHENHE_TIP);
                }
                if (mMsgClickListener != null) {
                    mMsgClickListener.onChangePage(tabIndex);
                }
            }
        });
        View searchView = rootView.findViewById(R.id.fragment_archive_shop_search);
        searchView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // Both the event and the search screen use the presenter's category, so search is
                // scoped to the same category as this shop.
                UmengSpace.onEventSearchClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.SEARCH);
                ArchiveSearchFragment.startArchiveSearchActivity(mContext, mIPresenterImp.getCategory());
            }
        });
        rootView.findViewById(R.id.fragment_archive_shop_copy).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventCopyClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.COPY_ARCHIVE);
                // Copies the configured feedback email to the clipboard and shows the configured
                // feedback text as a toast.
                AppManager.copyText(mContext, ConfigHelper.getIns().getConfigBean().feedbackEmail, false);
                ToastUtils.getIns().showShortToast(ConfigHelper.getIns().getConfigBean().feedbackContent);
            }
        });
        searchView.setVisibility(mFilterShop ? View.GONE : View.VISIBLE);
        View view = rootView.findViewById(R.id.fragment_shop_auditing_archive);
        // Always hidden here, so its click handler runs only if something else makes the view
        // visible.
        view.setVisibility(View.GONE);
        view.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                try {
                    ClassLoader loader = getClass().getClassLoader();
                    // Resolved by name at runtime. If the class cannot be loaded, the exception is
                    // caught and printed, and nothing opens.
                    Class<?> c = loader.loadClass("com.ralrivia.audit.ArchiveAuditingListFragment");
                    Intent intent = new Intent();
                    intent.setClass(mContext, TransparentLandSpaceActivity.class);
                    intent.putExtra("has_title", false);
                    ModuleUtils.startActivity(mContext, c, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rootView.findViewById(R.id.fragment_archive_shop_clear).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventClearClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.CLEAR);
                // Cancel only logs an event. Sure logs and then clears archives of
                // CATEGORY_TYPE_ARCHIVE. The dialog is queued through DlgManagerHelper rather than
                // shown directly.
                DlgNotice dlgNotice = new DlgNotice(mContext);
                dlgNotice.setSureSequence(R.string.dlg_delete_archive_confirm_sure);
                dlgNotice.setCancelSequence(R.string.dlg_cancel);
                dlgNotice.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(),
                                UmengSpace.Value.CLEAR_CANCEL);
                    }
                });
                dlgNotice.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengSpace.onEventClearClick(mIPresenterImp.getCategory(),
                                UmengSpace.Value.CLEAR_CONFIRM);
                        ArchiveHelper.clearArchive(mContext, EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
                    }
                });
                dlgNotice.setSequence(getString(R.string.dlg_clear_archive_notice));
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
        // Init only marks "new" as selected, to match the default mCurrentSortBy. It leaves
        // the sort code untouched and pushes nothing to a list.
        reSort(false, true);
    }

    /**
     * Highlights the chosen sort button. Unless isInit, it also stores the code and applies it to
     * the current list.
     */
    private void reSort(boolean isHot, boolean isInit) {
        if (isHot) {
            mHotView.setSelected(true);
            mNewView.setSelected(false);
        } else {
            mHotView.setSelected(false);
            mNewView.setSelected(true);
        }
        if (!isInit) {
            // Example: tapping new on position 0 stores SORT_UPDATE_TIME, but reSort() hands that
            // list SORT_RECOMMEND; on position 2 the list gets SORT_UPDATE_TIME as stored.
            mCurrentSortBy = isHot ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_UPDATE_TIME;
            reSort();
        }
    }

    /**
     * Applies mCurrentSortBy to the list the presenter reports as current. Position 0 keeps hot and
     * gets recommend otherwise, except in filter-shop mode, where position 0 holds the all list and
     * takes mCurrentSortBy. Nothing happens when no list fragment is current.
     */
    private void reSort() {
        int position = mIPresenterImp.getIndex();
        ArchiveListFragment listFragment
                = (ArchiveListFragment) mIPresenterImp.getFragmentItem();
        if (listFragment != null) {
            if (position == 0 && !mFilterShop) {
                listFragment.setSortBy(TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT)
                        ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
            } else {
                listFragment.setSortBy(mCurrentSortBy);
            }
        }
    }

    @Override
    public void hasArchiveUnpass(ArchiveNoticeBean noticeBean) {
        // A null notice leaves the bar as it was, including any earlier notice still shown.
        if (noticeBean == null) {
            return;
        }
        mUnpassNoticeTV.setTag(noticeBean);
        mUnpassNoticeTV.setText(noticeBean.notice);
        mUnpassNoticeTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCategoryRequestFinish() {
        // The categories are not passed in the callback; they are read from ConfigHelper, keyed by
        // the presenter's category.
        loadCategory(ConfigHelper.getIns().getCategory(mIPresenterImp.getCategory()));
        hideLoadingLayout();
    }

    private void loadCategory(List<EntityCategoryBean> categoryBeans) {
        List<String> stringList = new ArrayList<>();
        // Clearing first means a repeated category callback replaces the pages instead of
        // appending to them.
        mIPresenterImp.clear();
        // Labels are added in the same order as pages, so tab i names page i. Example: three
        // categories give five tabs: official, all, then the three category names.
        if (!mFilterShop) {
            addOfficialListFragment();
            stringList.add(getString(R.string.text_official_recommend));
            addAllListFragment();
            stringList.add(getString(R.string.text_all));
            if (categoryBeans != null && !categoryBeans.isEmpty()) {
                for (EntityCategoryBean categoryBean : categoryBeans) {
                    ArchiveListFragment fragment = new ArchiveListFragment();
                    Bundle bundle = new Bundle();
                    // The category id is passed as a string, while the status for the official
                    // list is an int.
                    bundle.putString("category_id", String.valueOf(categoryBean.id));
                    bundle.putBoolean("has_title", false);
                    // Category pages never sit at position 0, so they take mCurrentSortBy
                    // unchanged.
                    bundle.putString("sort_by", mCurrentSortBy);
                    fragment.setArguments(bundle);
                    addFragment(fragment);
                    stringList.add(categoryBean.categoryName);
                }
            }
        } else {
            addAllListFragment();
            // The single page is the all list, with no status argument, but its tab is labeled
            // with the official recommend text.
            stringList.add(getString(R.string.text_official_recommend));
        }
        mTabWidget.setStringArray(stringList.toArray(new String[]{}));
        mAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild lists.
        mViewPager.setOffscreenPageLimit(stringList.size());
        // Selects the first page in both the pager and the current-fragment state, so reSort() and
        // the tab scroll start from position 0.
        setCurrentItem(0);
        setCurrentFragment(0);
    }

    private void addAllListFragment() {
        ArchiveListFragment allListFragment = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putString("sort_by", mCurrentSortBy);
        allListFragment.setArguments(bundle);
        addFragment(allListFragment);
    }

    private void addOfficialListFragment() {
        ArchiveListFragment officialListFragment = new ArchiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // This status selects the official list; the recommend tab in MyArchivePagerFragment passes
        // the same value.
        bundle.putInt("status", EntityArchiveBean.RECOMMEND);
        // Same mapping as reSort() uses for position 0: hot stays hot, and any other code becomes
        // recommend.
        bundle.putString("sort_by", TextUtils.equals(mCurrentSortBy, ProtocolArchiveList.SORT_HOT)
                ? ProtocolArchiveList.SORT_HOT : ProtocolArchiveList.SORT_RECOMMEND);
        officialListFragment.setArguments(bundle);
        addFragment(officialListFragment);
    }

    @Override
    public void onPageSelected(final int position) {
        // Applies the stored sort to the list the presenter reports as current, so a choice made
        // on one tab carries to the next.
        reSort();
        super.onPageSelected(position);
        // 稍后将标签栏滚动到选中的标签
        try {
            // Scrolls after 150 ms, so the scroll follows the selection change just handled above.
            // Any exception from posting is ignored.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(mTabWidget.getCurrentScroll(position), 0);
                }
            }, 150);
        } catch (Exception ignored) {
        }
        // Logs the tab's label text rather than its index.
        UmengSpace.onEventArchiveLibClick(mIPresenterImp.getCategory(),
                mTabWidget.getItemString(position));
    }

    /**
     * Called by the owner to route notice clicks; without it, notice clicks switch nothing.
     */
    public void setMsgClickListener(OnPushMessageClickListener msgClickListener) {
        mMsgClickListener = msgClickListener;
    }

    @Override
    public String getName() {
        return "ArchiveShopFragment";
    }
}
