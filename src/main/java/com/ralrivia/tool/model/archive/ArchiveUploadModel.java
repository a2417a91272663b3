/*
 * Screen callbacks for an upload form whose picked photos must be redrawn.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.model.base.IModel;

import java.util.List;

public interface ArchiveUploadModel extends IModel {
    void refreshPic(List<PhotoBean> list);
}
