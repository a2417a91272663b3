/*
 * Hosts the full home screen as a pager of up to six pages: archive, map and world shops, feedback
 * and contact pages, and a personal page, plus a campaign entry that opens a separate screen.
 * addFragments sets mShowContract from the filter-word switch and adds feedback and contact only
 * when it is true, so pager positions shift. getRealIndex converts tab constants to pager
 * positions for clicks and back again in setCurrentFragment for highlighting. A push-message click
 * in a shop page jumps to the personal page with that page's category. startHome picks which of
 * three home fragments to launch.
 */
package com.ralrivia.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.BaseFragment;
import com.ralrivia.base.fragment.base.ViewPagerFragment;
import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.app.ShopActivity;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.archive.ArchiveShopFragment;
import com.ralrivia.tool.fragment.map.MapShopFragment;
import com.ralrivia.tool.fragment.world.WorldShopFragment;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnPushMessageClickListener;
import com.ralrivia.tool.network.request.ProtocolVoteList;
import com.ralrivia.tool.utils.UmengSpace;

/**
 * app首页
 */
public class MainFragment extends ViewPagerFragment<IViewPagerPresenter> {
    /**
     * Tab constants equal pager positions only when all six pages are present; otherwise they go
     * through getRealIndex.
     */
    private static final int TAB_ARCHIVE = 0;
    private static final int TAB_MAP = 1;
    private static final int TAB_WORLD = 2;
    private static final int TAB_FEEDBACK = 3;
    private static final int TAB_CONTRACT = 4;
    private static final int TAB_MY = 5;
    private TextView mMyTv;
    private TextView mContractTv;
    private TextView mWorldTv;
    private TextView mMapTv;
    private TextView mArchiveTv;
    private TextView mFeedbackTv;
    private TextView mActivityTv;
    /**
     * Stays true until addFragments reads the filter-word switch; initView uses it to show or hide
     * the feedback and contact tabs.
     */
    private boolean mShowContract = true;


    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }


    @Override
    protected void initView(LayoutInflater inflater, View container) {
        super.initView(inflater, container);
        // Sends the vote-list request each time this view is built.
        new ProtocolVoteList().postRequest();
        mArchiveTv = container.findViewById(R.id.fragment_home_archive);
        mMapTv = container.findViewById(R.id.fragment_home_map);
        mWorldTv = container.findViewById(R.id.fragment_home_world);
        mContractTv = container.findViewById(R.id.fragment_home_contract);
        mMyTv = container.findViewById(R.id.fragment_home_my);
        mActivityTv = container.findViewById(R.id.fragment_home_activity);
        mFeedbackTv = container.findViewById(R.id.fragment_home_feedback);
        // The campaign tab opens a separate screen rather than changing the pager page.
        mActivityTv.setOnClickListener(view -> CampaignDetailFragment.startCampaignDetail(mContext));
        mArchiveTv.setOnClickListener(view -> setCurrentItem(TAB_ARCHIVE));
        mMapTv.setOnClickListener(view -> setCurrentItem(TAB_MAP));
        // World, feedback, contact and personal may sit at other positions, so they are converted
        // before selecting; archive and map never move.
        mWorldTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_WORLD, false)));
        mFeedbackTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_FEEDBACK, false)));
        mContractTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_CONTRACT, false)));
        mMyTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_MY, false)));
        // Feedback and contact are hidden together because addFragments adds or skips both pages
        // together.
        mContractTv.setVisibility(mShowContract ? View.VISIBLE : View.GONE);
        mFeedbackTv.setVisibility(mShowContract ? View.VISIBLE : View.GONE);
        mMapTv.setVisibility(View.VISIBLE);
        setActivity(container.findViewById(R.id.fragment_home_activity_layout), container.findViewById(R.id.fragment_home_activity_barge));
        container.findViewById(R.id.fragment_home_close).setOnClickListener(view -> finish());
        selectTab(TAB_ARCHIVE);

    }

    //不显示联系方式时，下标做转换
    private int getRealIndex(int index, boolean add) {
        // With feedback and contact missing, tabs up to TAB_FEEDBACK keep their index and later
        // ones move by two. Click: TAB_MY 5 becomes position 3. Back (add true): position 3 is not
        // below 3, so 3 + 2 gives TAB_MY 5; position 2 stays TAB_WORLD.
        if (mShowContract || (add ? index < TAB_FEEDBACK : index <= TAB_FEEDBACK)) {
            return index;
        }
        return index + (add ? 2 : -2);
    }

    private void setActivity(View layout, TextView bargeTv) {

        EntityCampaignBean campaignInfo = ConfigHelper.getIns().getCampaignInfo();
        // With no campaign or an invalid one the whole campaign entry is hidden.
        if (campaignInfo == null || !campaignInfo.isValid()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);

        // The badge is shown only when the campaign has non-empty badge text.
        if (!TextUtils.isEmpty(campaignInfo.barge)) {
            bargeTv.setText(campaignInfo.barge);
            bargeTv.setVisibility(View.VISIBLE);
        } else {
            bargeTv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void addFragments() {
        // Set here, before any page is added, because it decides which pages exist and so how
        // positions map.
        mShowContract = !ArchiveApplication.isFilterWord();
        ArchiveShopFragment archiveShopFragment = new ArchiveShopFragment();
        Bundle bundle = new Bundle();
        // Each shop page gets its own category. The same category is passed to launchMyPager when
        // a push message in that page is clicked.
        bundle.putInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
        archiveShopFragment.setArguments(bundle);
        archiveShopFragment.setMsgClickListener(new OnPushMessageClickListener() {
            @Override
            public void onChangePage(int childIndex) {
                launchMyPager(EntityArchiveBean.CATEGORY_TYPE_ARCHIVE, childIndex);
            }
        });
        addFragment(archiveShopFragment);

        MapShopFragment mapShopFragment = new MapShopFragment();
        Bundle bundleMap = new Bundle();
        bundleMap.putInt("category", EntityArchiveBean.CATEGORY_TYPE_MAP);
        mapShopFragment.setArguments(bundleMap);
        mapShopFragment.setMsgClickListener(new OnPushMessageClickListener() {
            @Override
            public void onChangePage(int childIndex) {
                launchMyPager(EntityArchiveBean.CATEGORY_TYPE_MAP, childIndex);
            }
        });
        addFragment(mapShopFragment);

        WorldShopFragment worldShopFragment = new WorldShopFragment();
        Bundle bundleWorld = new Bundle();
        bundleWorld.putInt("category", EntityArchiveBean.CATEGORY_TYPE_WORLD);
        worldShopFragment.setArguments(bundleWorld);
        worldShopFragment.setMsgClickListener(new OnPushMessageClickListener() {
            @Override
            public void onChangePage(int childIndex) {
                launchMyPager(EntityArchiveBean.CATEGORY_TYPE_WORLD, childIndex);
            }
        });
        addFragment(worldShopFragment);

        // Feedback and contact are added in this order after world, giving positions 3 and 4 to
        // match TAB_FEEDBACK and TAB_CONTRACT.
        if (mShowContract) {
            addFragment(new FeedbackFragment());
            addFragment(new ContractFragment());
        }

        MyPagerFragment myPagerFragment = new MyPagerFragment();
        Bundle bundleMy = new Bundle();
        // The personal page is built without its own title bar inside this pager.
        bundleMy.putBoolean("has_title", false);
        myPagerFragment.setArguments(bundleMy);
        addFragment(myPagerFragment);
    }

    @Override
    protected void setCurrentFragment(int position) {
        super.setCurrentFragment(position);
        // Converts the pager position back to a tab constant so the right tab is highlighted.
        int realIndex = getRealIndex(position, true);
        selectTab(realIndex);
        // The analytics event fires only when the contact page becomes current.
        if (realIndex == TAB_CONTRACT) {
            UmengSpace.onEvent("lianxifangshi_shangdian", "lianxifangshi_shangdian", "联系方式_模组商店");
        }
    }

    /**
     * Highlights the tab matching the index and clears the others.
     */
    private void selectTab(int index) {
        mArchiveTv.setSelected(index == TAB_ARCHIVE);
        mWorldTv.setSelected(index == TAB_WORLD);
        mMapTv.setSelected(index == TAB_MAP);
        mContractTv.setSelected(index == TAB_CONTRACT);
        mMyTv.setSelected(index == TAB_MY);
        mFeedbackTv.setSelected(index == TAB_FEEDBACK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the application the shop has finished once the home page is destroyed.
        ArchiveApplication.getIns().onShopFinish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public String getName() {
        return "MainFragment";
    }

    private void launchMyPager(int index, int childIndex) {
        // Switches to the personal page first, then asks the presenter for the current page; if it
        // is not a MyPagerFragment the category and child index are not forwarded.
        setCurrentItem(getRealIndex(TAB_MY, false));
        BaseFragment fragment = mIPresenterImp.getFragmentItem();
        if (fragment instanceof MyPagerFragment) {
            ((MyPagerFragment) fragment).onTabChanged(index, childIndex);
        }
    }


    public static void startHome(Context context) {
        Class<?> clazz;
        // Local data takes priority over the simple shop mode; the full home page is used only
        // when neither applies.
        if (ArchiveApplication.loadLocalData()) {
            //检测是否需要加载本地档案
            clazz = LocalFragment.class;
        } else if (ArchiveApplication.isFilterShop()) {
            //判断是否为只显示档案简易版
            clazz = MainSimpleFragment.class;
        } else {
            clazz = MainFragment.class;
        }

        Intent intent = new Intent();
        // The chosen fragment is hosted in ShopActivity, and has_title false is passed with the
        // intent.
        intent.setClass(context, ShopActivity.class);
        intent.putExtra("has_title", false);
        ModuleUtils.startActivity(context, clazz, intent);
    }

}
