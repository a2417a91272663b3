/*
 * A list view of file entries that can show or hide search.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.tool.bean.archive.FileBean;

public interface ArchiveFileModel extends IRecycleModel<FileBean> {
    void showSearch(boolean visible);
}
