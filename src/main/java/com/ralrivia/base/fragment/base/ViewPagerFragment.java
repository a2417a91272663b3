/*
 * Binds a ViewPager and an optional tab widget to a presenter that owns the page list and the
 * current index. initView fills the list through addFragments only when it is empty, then attaches
 * PageAdapter and two page listeners. loadData and every page change go through
 * setCurrentFragment, which keeps the presenter, the tabs and the page's lazyLoad in step. Tab
 * clicks go through setCurrentItem, and the pager's own page event then does the rest.
 */
package com.ralrivia.base.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.base.R;
import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.base.widget.custom.CustomTabWidget;

/**
 * Pager screen over the presenter's pages. Its layout holds a ViewPager and optionally a
 * CustomTabWidget (both found by class). addFragments() runs inside initView, once; pages are
 * child fragments that all stay alive. The current page is lazy-loaded when this fragment loads and
 * on every page change (setCurrentFragment). The presenter's index follows the pager before
 * onPageSelected runs.
 */
public abstract class ViewPagerFragment<P extends IViewPagerPresenter> extends TitleFragment<P> implements ViewPager.OnPageChangeListener {
    protected ViewPager mViewPager;
    protected CustomTabWidget mTabWidget;
    protected FragmentPagerAdapter mAdapter;

    protected abstract void addFragments();

    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // The layout must hold a ViewPager, because the lines below use it without a null check;
        // the tab widget may be absent.
        mViewPager = findViewByClass(view, ViewPager.class);
        mTabWidget = findViewByClass(view, CustomTabWidget.class);
        // Pages are added to the pager's id, so a pager declared without one gets the base id.
        if (mViewPager.getId() == View.NO_ID) {
            mViewPager.setId(R.id.base_viewpager);
        }
        // A view rebuilt for the same fragment keeps its pages.
        if (mIPresenterImp.getCount() == 0) {
            addFragments();
        }
        // The child fragment manager ties the pages to this fragment; only the current page is
        // resumed, and the others stop at started.
        mAdapter = new PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Every page keeps its view, so a page is built and loaded once.
        mViewPager.setOffscreenPageLimit(Math.max(1, mIPresenterImp.getCount()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIPresenterImp.setIndex(position);
            }
        });
        mViewPager.addOnPageChangeListener(this);
        if (mTabWidget != null) {
            // Selecting the page already shown fires no pager event, so such a tab click changes
            // nothing beyond the index.
            mTabWidget.setOnTabClickListener(this::setCurrentItem);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Uses the stored index, so the first page shown is lazy-loaded without waiting for a page
        // event.
        setCurrentFragment(mIPresenterImp.getIndex());
    }

    public void addFragment(BaseFragment fragment) {
        // Only the presenter's list changes; the pager sees the change after
        // mAdapter.notifyDataSetChanged().
        mIPresenterImp.add(fragment);
    }

    /**
     * Switches the pager; the presenter's index changes at once.
     */
    public void setCurrentItem(int position) {
        mIPresenterImp.setIndex(position);
        // Before initView there is no pager, so only the index is stored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Makes the page current: presenter index, tab highlight, then the page's lazy load.
     */
    protected void setCurrentFragment(int position) {
        mIPresenterImp.setIndex(position);
        if (mTabWidget != null) {
            mTabWidget.setSelectIndex(position);
        }
        // Fetched only after setIndex; a null item skips the load.
        BaseFragment fragment = mIPresenterImp.getFragmentItem();
        if (fragment != null) {
            fragment.lazyLoad();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Pages by the presenter's list. Item ids follow the fragment instance, so a rebuilt list
     * (clear, add, notifyDataSetChanged) shows the new fragments instead of cached old ones.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mIPresenterImp.get(position);
        }

        @Override
        public int getCount() {
            return mIPresenterImp.getCount();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds its fragment tags from these ids, so a new instance at
            // the same position gets a new tag and is added instead of the old fragment being
            // reused.
            return System.identityHashCode(mIPresenterImp.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mIPresenterImp.indexOf(object);
            // Fragments no longer in the list report POSITION_NONE, so notifyDataSetChanged
            // destroys them; fragments still present move to their new position.
            return position < 0 ? POSITION_NONE : position;
        }
    }
}
