/*
 * Lets each server archive row call back into its screen to bind its holder; to open upload; to
 * download, use or delete an archive; and to read list state.
 */
package com.ralrivia.tool.interfaces.archive;

import android.content.Context;

import com.ralrivia.tool.adapter.archive.ArchiveListHolder;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

/**
 * Row actions of the server archive list.
 */
public interface OnVSArchiveActionListener {
    void setHolder(EntityArchiveBean bean, ArchiveListHolder holder);

    void gotoUpload(Context context);

    void gotoDownload(Context context, EntityArchiveBean bean);

    void gotoUse(Context context, EntityArchiveBean bean);

    void gotoDelete(Context context, EntityArchiveBean bean);

    boolean isDataEmpty();

    boolean isShowRw();
}
