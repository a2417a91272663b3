/*
 * Adds three updates to the picture list and image-click views: content, download state and
 * praise, each given the archive bean.
 */
package com.ralrivia.tool.model.archive;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.model.base.IImageClickModel;
import com.ralrivia.base.model.base.IRecycleModel;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

/**
 * The detail screen: its list holds the archive's pictures.
 */
public interface ArchiveDetailModel extends IRecycleModel<PhotoBean>, IImageClickModel {
    /**
     * null when the detail could not be loaded.
     */
    void updateContent(EntityArchiveBean detail);

    void updateDownStatus(EntityArchiveBean detail);

    void updatePraise(EntityArchiveBean detail);
}
