/*
 * Lets a push message switch the user-uploads pager to a tab.
 */
package com.ralrivia.tool.interfaces;

/**
 * childIndex is a tab of the "my uploads" pager: 1 recommend, 2 pass, 4 unpass.
 */
public interface OnPushMessageClickListener {
    void onChangePage(int childIndex);
}
