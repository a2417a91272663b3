/*
 * Builds a three-page pager of MyArchivePagerFragment instances (archive, map, world) and three
 * DividerTextView headers that switch between them, or only the archive page and its header when
 * ArchiveApplication reports filter-shop mode. addFragments decides that mode and adds the pages
 * in index order 0, 1, 2; initView then shows or hides the map and world headers to match. Every
 * page change passes through setCurrentFragment, which updates which header is selected. The
 * public onTabChanged(type, tabIndex) lets outside code jump to a page and then to a tab inside
 * that page.
 */
package com.ralrivia.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.base.fragment.base.ViewPagerFragment;
import com.ralrivia.base.helper.GamePluginLog;
import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.archive.MyArchivePagerFragment;
import com.ralrivia.tool.widget.DividerTextView;

public class MyPagerFragment extends ViewPagerFragment<IViewPagerPresenter> {

    private DividerTextView mArchive;
    private DividerTextView mMap;
    private DividerTextView mWorld;

    /**
     * Decides whether the pager holds one page or three; only addFragments assigns it, and
     * initView and both onTabChanged methods read it, so all of them see the same page count.
     */
    private boolean mFilterShop = false;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        mArchive = rootView.findViewById(R.id.fragment_my_archive);
        mMap = rootView.findViewById(R.id.fragment_my_map);
        mWorld = rootView.findViewById(R.id.fragment_my_world);
        mArchive.setText(R.string.text_my_archive);
        mMap.setText(R.string.text_my_map);
        mWorld.setText(R.string.text_my_world);
        // In filter-shop mode only the archive page exists, so the map and world headers are
        // hidden and get no click listeners that could point at missing pages.
        if (mFilterShop){
            mMap.setVisibility(View.GONE);
            mWorld.setVisibility(View.GONE);
        }else {
            mWorld.setVisibility(View.VISIBLE);
            mMap.setVisibility(View.VISIBLE);
            // Header indices 1 and 2 match the order in which addFragments adds the map and world
            // pages after the archive page at 0.
            mMap.setOnClickListener(v -> setCurrentItem(1));
            mWorld.setOnClickListener(v -> setCurrentItem(2));
        }
        mArchive.setOnClickListener(v -> setCurrentItem(0));
    }

    @Override
    protected void addFragments() {
        // The mode is read here, before any page is added, so the number of pages and the header
        // layout come from one read.
        mFilterShop = ArchiveApplication.isFilterShop();
        MyArchivePagerFragment pagerFragment = new MyArchivePagerFragment();
        Bundle bundle = new Bundle();
        // Each child gets the same has_title flag and differs only in its category, which selects
        // archive, map or world content.
        bundle.putBoolean("has_title", false);
        bundle.putInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
        pagerFragment.setArguments(bundle);
        addFragment(pagerFragment);
        if (!mFilterShop){
            MyArchivePagerFragment mapPagerFragment = new MyArchivePagerFragment();
            Bundle bundleMap = new Bundle();
            bundleMap.putBoolean("has_title", false);
            bundleMap.putInt("category", EntityArchiveBean.CATEGORY_TYPE_MAP);
            mapPagerFragment.setArguments(bundleMap);
            addFragment(mapPagerFragment);

            MyArchivePagerFragment worldPagerFragment = new MyArchivePagerFragment();
            Bundle bundleWorld = new Bundle();
            bundleWorld.putBoolean("has_title", false);
            bundleWorld.putInt("category", EntityArchiveBean.CATEGORY_TYPE_WORLD);
            worldPagerFragment.setArguments(bundleWorld);
            addFragment(worldPagerFragment);
        }
    }

    @Override
    protected void setCurrentFragment(int position) {
        super.setCurrentFragment(position);
        // Runs after the base switch so the header highlight always follows the page actually
        // shown.
        onTabChanged(position);
    }

    private void onTabChanged(int position) {
        if (!mFilterShop){
            mArchive.setSelected(position == 0);
            mMap.setSelected(position == 1);
            mWorld.setSelected(position == 2);
        }else {
            mArchive.setSelected(position == 0);
        }
    }

    public void onTabChanged(int type, int tabIndex) {
        // A type of 1 or 2 would point past the single page in filter-shop mode, so it is forced
        // to 0; otherwise type is used directly as the page index.
        setCurrentItem(mFilterShop ? 0 : type);
        // Waits 150 ms after the page switch before asking the presenter's current fragment item
        // to select tabIndex; any exception, such as a null item or one of another class, is
        // logged instead of thrown.
        postDelayed(() -> {
            try {
                ((MyArchivePagerFragment) mIPresenterImp.getFragmentItem()).setSelectTab(tabIndex);
            } catch (Exception e) {
                GamePluginLog.e("GamePluginLog", e.getMessage(), e);
            }
        }, 150);
    }

    @Override
    public String getName() {
        return "MyPagerFragment";
    }
}
