/*
 * Keeps page fragments in insertion order for a pager adapter, which reads them through getCount,
 * get and indexOf. The selected index is stored apart from the list, so add and clear leave it
 * unchanged.
 */
package com.ralrivia.base.presenter.base;

import com.ralrivia.base.fragment.base.BaseFragment;
import com.ralrivia.base.model.base.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the ordered pages of a ViewPagerFragment and the index of the current one.
 */
public class IViewPagerPresenter<M extends IModel> extends IPresenterImp<M> {
    private final List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Starts at 0. setIndex does no range check, which is why getFragmentItem checks the bounds.
     */
    private int mIndex;

    public void add(BaseFragment fragment) {
        mFragments.add(fragment);
    }

    public int getCount() {
        return mFragments.size();
    }

    public BaseFragment get(int position) {
        return mFragments.get(position);
    }

    /**
     * Matches by equals and returns -1 for a fragment that is not in the list.
     */
    public int indexOf(Object fragment) {
        return mFragments.indexOf(fragment);
    }

    /**
     * Empties the page list; the caller rebuilds it and notifies the pager adapter.
     */
    public void clear() {
        mFragments.clear();
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The page at the current index, or null when there is none.
     */
    public BaseFragment getFragmentItem() {
        // Example: with 3 pages, index 3 or -1 gives null, and after clear() every index gives
        // null.
        return mIndex >= 0 && mIndex < mFragments.size() ? mFragments.get(mIndex) : null;
    }
}
