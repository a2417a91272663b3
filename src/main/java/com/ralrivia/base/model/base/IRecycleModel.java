/*
 * Pages need not come from the network: ChoicePhotoFragment queries the device and feeds the
 * result straight into onListSuccess as page 1.
 */
package com.ralrivia.base.model.base;

import java.util.List;

/**
 * Contract between RecyclePagerPresenter and RecycleFragment: the presenter's list listener
 * reports each page here, and the presenter reads the shown list back through getBeanList().
 */
public interface IRecycleModel<B> extends IModel {

    List<B> getBeanList();

    void onListStart(int page);

    /**
     * Page 1 replaces the list, later pages append. The list is never null.
     */
    void onListSuccess(int page, List<B> list);

    void onListFailure(int page);
}
