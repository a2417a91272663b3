/*
 * Shows the user's archives as five tab buttons over five lists stacked in R.id.layout_frame, with
 * one list visible at a time. loadData creates all the lists, then after 100 ms selects the tab
 * the presenter holds. Tab clicks, setSelectTab and that delayed call all go through
 * onUploadTabChanged. It recolors the buttons and then calls onTabChanged, which stores the tab in
 * the presenter, logs an event, hides four lists, lazy-loads the chosen one and shows it.
 * ArchiveShopFragment also passes the TAB_* indexes to pick a tab from a notice.
 */
package com.ralrivia.tool.fragment.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.utils.HandlerUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.presenter.archive.MyArchivePresenter;
import com.ralrivia.tool.utils.UmengSpace;

public class MyArchivePagerFragment extends TitleFragment<MyArchivePresenter> implements IModel {

    /**
     * Tab indexes. TAB_MY_DOWNLOAD also works as the fallback: onTabChanged treats any unmatched
     * index as download.
     */
    public static final int TAB_MY_DOWNLOAD = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_PASS = 2;
    public static final int TAB_AUDITING = 3;
    public static final int TAB_UNPASS = 4;

    private TextView mUploadTabPublishView;
    private TextView mUploadTabFailView;
    private TextView mTabDownloadView;

    /**
     * All five list fields stay null until addFragment() runs from loadData.
     */
    private UserArchiveListFragment mPublishPassArchiveListFragment;
    private UserArchiveListFragment mPublishFailArchiveListFragment;
    private UserArchiveListFragment mArchiveRecommendFragment;
    private MyDownloadArchiveFragment mArchiveDownloadFragment;
    private UserArchiveListFragment mPublishWaitingArchiveListFragment;
    private TextView mUploadTabWaitingView;
    private TextView mTabRecommendView;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_my_archive_pager;
    }

    @Override
    protected void loadData() {
        super.loadData();
        addFragment();
        // Runs after the lists are added and restores the tab held by the presenter, so the screen
        // opens on the last stored tab.
        HandlerUtils.postDelayed(mHandler, new Runnable() {
            @Override
            public void run() {
                onUploadTabChanged(mIPresenterImp.getCurrentTab());
            }
        }, 100);
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        mTabRecommendView = rootView.findViewById(R.id.fragment_my_archive_pager_recommend);
        mTabDownloadView = rootView.findViewById(R.id.fragment_my_archive_pager_download);
        mUploadTabFailView = rootView
                .findViewById(R.id.fragment_my_archive_pager_upload_fail);
        mUploadTabPublishView = rootView
                .findViewById(R.id.fragment_my_archive_pager_upload_publish_pass);
        mUploadTabWaitingView = rootView
                .findViewById(R.id.fragment_my_archive_pager_upload_waiting);
        mTabRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadTabChanged(TAB_RECOMMEND);
            }
        });
        mTabDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadTabChanged(TAB_MY_DOWNLOAD);
            }
        });
        mUploadTabWaitingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadTabChanged(TAB_AUDITING);
            }
        });
        mUploadTabPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadTabChanged(TAB_PASS);
            }
        });
        mUploadTabFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadTabChanged(TAB_UNPASS);
            }
        });
    }

    /**
     * Adds all five lists to R.id.layout_frame, each with the presenter's category and has_title
     * false. The user lists differ only by status.
     */
    private void addFragment() {
        // Each of the five lists gets this same category, so they all show the same category.
        int category = mIPresenterImp.getCategory();
        mArchiveDownloadFragment = new MyDownloadArchiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putInt("category", category);
        mArchiveDownloadFragment.setArguments(bundle);
        addFragment(R.id.layout_frame, mArchiveDownloadFragment);
        mArchiveRecommendFragment = new UserArchiveListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // Set on the four user lists but not on the download list.
        bundle.putBoolean("has_user", true);
        bundle.putInt("category", category);
        // The same RECOMMEND status the shop's official list uses.
        bundle.putInt("status", EntityArchiveBean.RECOMMEND);
        mArchiveRecommendFragment.setArguments(bundle);
        addFragment(R.id.layout_frame, mArchiveRecommendFragment);
        mPublishPassArchiveListFragment = new UserArchiveListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putBoolean("has_user", true);
        bundle.putInt("category", category);
        bundle.putInt("status", EntityArchiveBean.PUBLISH_STATUS_PASS);
        mPublishPassArchiveListFragment.setArguments(bundle);
        addFragment(R.id.layout_frame, mPublishPassArchiveListFragment);
        mPublishWaitingArchiveListFragment = new UserArchiveListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putBoolean("has_user", true);
        bundle.putInt("category", category);
        bundle.putInt("status", EntityArchiveBean.PUBLISH_STATUS_WAIT_CHECK);
        mPublishWaitingArchiveListFragment.setArguments(bundle);
        addFragment(R.id.layout_frame, mPublishWaitingArchiveListFragment);
        mPublishFailArchiveListFragment = new UserArchiveListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putBoolean("has_user", true);
        bundle.putInt("category", category);
        bundle.putInt("status", EntityArchiveBean.PUBLISH_STATUS_FAIL_AND_REMOVE);
        mPublishFailArchiveListFragment.setArguments(bundle);
        addFragment(R.id.layout_frame, mPublishFailArchiveListFragment);
    }

    private void onUploadTabChanged(int position) {
        // The selected button gets the color_fefefe background and color_home_bg text, and the
        // rest go gray. An index outside 0..4 grays every button, yet onTabChanged still shows the
        // download list.
        mUploadTabPublishView
                .setBackgroundResource(position == TAB_PASS ? R.color.color_fefefe : R.color.color_my_tab_gray);
        mUploadTabWaitingView
                .setBackgroundResource(position == TAB_AUDITING ? R.color.color_fefefe : R.color.color_my_tab_gray);
        mUploadTabFailView
                .setBackgroundResource(position == TAB_UNPASS ? R.color.color_fefefe : R.color.color_my_tab_gray);
        mTabDownloadView
                .setBackgroundResource(position == TAB_MY_DOWNLOAD ? R.color.color_fefefe : R.color.color_my_tab_gray);
        mTabRecommendView
                .setBackgroundResource(position == TAB_RECOMMEND ? R.color.color_fefefe : R.color.color_my_tab_gray);
        mUploadTabPublishView.setTextColor(getContext().getResources()
                .getColor(position == TAB_PASS ? R.color.color_home_bg : R.color.color_text_gray_light));
        mUploadTabWaitingView.setTextColor(getContext().getResources()
                .getColor(position == TAB_AUDITING ? R.color.color_home_bg : R.color.color_text_gray_light));
        mUploadTabFailView.setTextColor(getContext().getResources()
                .getColor(position == TAB_UNPASS ? R.color.color_home_bg : R.color.color_text_gray_light));
        mTabDownloadView.setTextColor(getContext().getResources()
                .getColor(position == TAB_MY_DOWNLOAD ? R.color.color_home_bg : R.color.color_text_gray_light));
        mTabRecommendView.setTextColor(getContext().getResources()
                .getColor(position == TAB_RECOMMEND ? R.color.color_home_bg : R.color.color_text_gray_light));
        // Recoloring happens before the fragment switch, so buttons update even if the switch
        // below fails.
        onTabChanged(position);
    }

    private void onTabChanged(int tabIndex) {
        try {
            // Stored first, before any list is touched. If the lists do not exist yet, lazyLoad on
            // a null field throws and the exception is swallowed, but the stored tab is still
            // shown later by the delayed call in loadData.
            mIPresenterImp.setCurrentTab(tabIndex);
            if (tabIndex == TAB_PASS) {
                UmengSpace.onEventMyArchiveClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.ARCHIVE_MY_PASS);
                hideFragment(mPublishWaitingArchiveListFragment);
                hideFragment(mPublishFailArchiveListFragment);
                hideFragment(mArchiveDownloadFragment);
                hideFragment(mArchiveRecommendFragment);
                // Each branch lazy-loads the chosen list before showing it, so a list loads its
                // data only on its first selection.
                mPublishPassArchiveListFragment.lazyLoad();
                showFragment(mPublishPassArchiveListFragment);
            } else if (tabIndex == TAB_AUDITING) {
                UmengSpace.onEventMyArchiveClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.ARCHIVE_MY_WAITING_CHECK);
                hideFragment(mPublishPassArchiveListFragment);
                hideFragment(mPublishFailArchiveListFragment);
                hideFragment(mArchiveDownloadFragment);
                hideFragment(mArchiveRecommendFragment);
                mPublishWaitingArchiveListFragment.lazyLoad();
                showFragment(mPublishWaitingArchiveListFragment);
            } else if (tabIndex == TAB_UNPASS) {
                UmengSpace.onEventMyArchiveClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.ARCHIVE_MY_REMOVE);
                hideFragment(mPublishWaitingArchiveListFragment);
                hideFragment(mPublishPassArchiveListFragment);
                hideFragment(mArchiveDownloadFragment);
                hideFragment(mArchiveRecommendFragment);
                mPublishFailArchiveListFragment.lazyLoad();
                showFragment(mPublishFailArchiveListFragment);
            } else if (tabIndex == TAB_RECOMMEND) {
                UmengSpace.onEventMyArchiveClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.ARCHIVE_MY_RECOMMEND);
                hideFragment(mPublishWaitingArchiveListFragment);
                hideFragment(mPublishPassArchiveListFragment);
                hideFragment(mArchiveDownloadFragment);
                hideFragment(mPublishFailArchiveListFragment);
                mArchiveRecommendFragment.lazyLoad();
                showFragment(mArchiveRecommendFragment);
            } else {
                // Reached for TAB_MY_DOWNLOAD and for any other index, for example 7. It logs the
                // download event rather than a my-archive event.
                UmengSpace.onEventMyDownloadClick(mIPresenterImp.getCategory(),
                        UmengSpace.Value.MY_DOWNLOAD);
                hideFragment(mPublishWaitingArchiveListFragment);
                hideFragment(mPublishPassArchiveListFragment);
                hideFragment(mPublishFailArchiveListFragment);
                hideFragment(mArchiveRecommendFragment);
                mArchiveDownloadFragment.lazyLoad();
                showFragment(mArchiveDownloadFragment);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getName() {
        return "MyUploadArchivePagerFragment";
    }

    /**
     * Public entry for other screens; it gives the same recoloring and switching as a tab click.
     */
    public void setSelectTab(int position) {
        onUploadTabChanged(position);
    }
}
