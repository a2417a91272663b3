/*
 * Ties the archive library pager screen to ArchiveLibModel and adds no behaviour of its own.
 */
package com.ralrivia.tool.presenter.archive;

import com.ralrivia.base.presenter.base.IViewPagerPresenter;
import com.ralrivia.tool.model.archive.ArchiveLibModel;

public class ArchiveLibPresenter extends IViewPagerPresenter<ArchiveLibModel> {
}
