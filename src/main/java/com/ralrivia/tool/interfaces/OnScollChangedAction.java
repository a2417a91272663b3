/*
 * Reports whether a scrolled list should show its go-to-top control.
 */
package com.ralrivia.tool.interfaces;

public interface OnScollChangedAction {
    void onScollChanged(boolean showGotoTop);
}
