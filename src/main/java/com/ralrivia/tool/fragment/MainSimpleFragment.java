/*
 * Hosts a reduced home screen as a pager of the archive shop, an optional contact page and the
 * personal page. addFragments sets mShowContract from the filter-word switch and adds the contact
 * page only when it is true, moving the personal page from position 2 to 1. getRealIndex converts
 * tab constants to pager positions for clicks and back in setCurrentFragment for highlighting. A
 * push-message click in the archive shop jumps to the personal page with the archive category.
 */
package com.ralrivia.tool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.BaseFragment;
import com.ralrivia.base.fragment.base.ViewPagerFragment;
import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.archive.ArchiveShopFragment;
import com.ralrivia.tool.interfaces.OnPushMessageClickListener;
import com.ralrivia.tool.network.request.ProtocolVoteList;
import com.ralrivia.tool.utils.UmengSpace;

/**
 * tab外壳
 */
public class MainSimpleFragment extends ViewPagerFragment<IViewPagerPresenter> {

    /**
     * These constants equal pager positions only when the contact page is present.
     */
    private static final int TAB_ARCHIVE = 0;
    private static final int TAB_CONTRACT = 1;
    private static final int TAB_MY = 2;
    private TextView mMyTv;
    private TextView mContractTv;
    private TextView mArchiveTv;
    /**
     * Stays true until addFragments reads the filter-word switch; initView uses it to show or hide
     * the contact tab.
     */
    private boolean mShowContract = true;


    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_home_simple;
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
        mContractTv = container.findViewById(R.id.fragment_home_contract);
        mMyTv = container.findViewById(R.id.fragment_home_my);
        mArchiveTv.setOnClickListener(view -> setCurrentItem(TAB_ARCHIVE));
        mContractTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_CONTRACT, false)));
        mMyTv.setOnClickListener(view -> setCurrentItem(getRealIndex(TAB_MY, false)));
        // The contact tab is hidden when its page was not added.
        mContractTv.setVisibility(mShowContract ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.fragment_home_close).setOnClickListener(view -> finish());
        selectTab(TAB_ARCHIVE);

    }

    //不显示联系方式时，下标做转换
    private int getRealIndex(int index, boolean add) {
        // Without the contact page, indices up to TAB_CONTRACT stay and later ones move by one.
        // Click: TAB_MY 2 becomes position 1. Back (add true): position 1 is not below 1, so 1 + 1
        // gives TAB_MY 2.
        if (mShowContract || (add ? index < TAB_CONTRACT : index <= TAB_CONTRACT)) {
            return index;
        }
        return index + (add ? 1 : -1);
    }


    @Override
    protected void addFragments() {
        // Set before pages are added, since it decides whether the contact page exists.
        mShowContract = !ArchiveApplication.isFilterWord();
        ArchiveShopFragment archiveShopFragment = new ArchiveShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
        archiveShopFragment.setArguments(bundle);
        archiveShopFragment.setMsgClickListener(new OnPushMessageClickListener() {
            @Override
            public void onChangePage(int childIndex) {
                launchMyPager(EntityArchiveBean.CATEGORY_TYPE_ARCHIVE, childIndex);
            }
        });
        addFragment(archiveShopFragment);

        // Added between the archive shop and the personal page so its position matches
        // TAB_CONTRACT.
        if (mShowContract) {
            addFragment(new ContractFragment());
        }

        MyPagerFragment myPagerFragment = new MyPagerFragment();
        Bundle bundleMy = new Bundle();
        bundleMy.putBoolean("has_title", false);
        myPagerFragment.setArguments(bundleMy);
        addFragment(myPagerFragment);
    }

    @Override
    protected void setCurrentFragment(int position) {
        super.setCurrentFragment(position);
        // Converts the pager position back to a tab constant for highlighting and the contact
        // event.
        int realIndex = getRealIndex(position, true);
        selectTab(realIndex);
        if (realIndex == TAB_CONTRACT) {
            // The analytics event fires only when the contact page becomes current.
            UmengSpace.onEvent("lianxifangshi_shangdian", "lianxifangshi_shangdian", "联系方式_模组商店");
        }
    }


    private void selectTab(int index) {
        mArchiveTv.setSelected(index == TAB_ARCHIVE);
        mContractTv.setSelected(index == TAB_CONTRACT);
        mMyTv.setSelected(index == TAB_MY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the application the shop has finished once this page is destroyed.
        ArchiveApplication.getIns().onShopFinish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public String getName() {
        return "MainSimpleFragment";
    }

    private void launchMyPager(int index, int childIndex) {
        // Switches to the personal page, then forwards the category and child index only if the
        // presenter's current page is a MyPagerFragment.
        setCurrentItem(getRealIndex(TAB_MY, false));
        BaseFragment fragment = mIPresenterImp.getFragmentItem();
        if (fragment instanceof MyPagerFragment) {
            ((MyPagerFragment) fragment).onTabChanged(index, childIndex);
        }
    }

}
