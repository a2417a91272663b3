/*
 * A list view whose rows are downloaded archive records.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

public interface ArchiveDownListModel extends IRecycleModel<ArchiveDownloadFileBean> {
}
