/*
 * Lets each local archive row call back into its screen to reload, bind its holder or start a use,
 * and to ask about list state.
 */
package com.ralrivia.tool.interfaces;

import android.content.Context;

import com.ralrivia.tool.adapter.local.LocalListHolder;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

/**
 * Row actions of the local archive list.
 */
public interface OnLocalArchiveActionListener {
    void onReload();

    boolean isShowRw();

    void setHolder(EntityArchiveBean bean, LocalListHolder holder);

    void gotoUse(Context context, EntityArchiveBean bean);

    boolean isDataEmpty();
}
