/*
 * A LinearLayout fixed to vertical orientation in its constructor, so its children are stacked top
 * to bottom in the order they are added.
 */
package com.ralrivia.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One-column list of rows; rows inflated without a parent get full width and their own height.
 */
public class CustomGridLayout extends LinearLayout {

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
