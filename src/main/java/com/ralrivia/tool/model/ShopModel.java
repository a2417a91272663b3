/*
 * The shop view, told about an unpassed upload notice and when the category request has finished.
 */
package com.ralrivia.tool.model;

import com.ralrivia.base.model.base.IModel;
import com.ralrivia.tool.bean.archive.ArchiveNoticeBean;

public interface ShopModel extends IModel {
    /**
     * bean may be null.
     */
    void hasArchiveUnpass(ArchiveNoticeBean bean);

    /**
     * Called after the category request, on success and on failure.
     */
    void onCategoryRequestFinish();
}
