/*
 * Builds a horizontal row of TextView tabs from a string array and keeps one of them highlighted.
 * setStringArray replaces every tab and then applies the old selection again, clamped to the new
 * count. setSelectIndex restyles all tabs. A tap only reports its index to the listener, so the
 * caller must call setSelectIndex itself. getCurrentScroll gives the enclosing scroller an offset
 * that centres a tab.
 */
package com.ralrivia.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.base.R;

/**
 * Horizontal tab strip of a ViewPagerFragment, placed inside a BasicHorizontalScrollView. A tab
 * click is reported to the listener; ViewPagerFragment switches the pager with it.
 */
public class CustomTabWidget extends LinearLayout {
    /**
     * Starts as an empty array, so getItemString before any setStringArray throws an index error
     * rather than a null error.
     */
    private String[] mStrings = new String[0];
    private int mSelectIndex;
    private OnTabClickListener mOnTabClickListener;

    public CustomTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the tabs, one per string, in order.
     */
    public void setStringArray(String[] strings) {
        mStrings = strings;
        removeAllViews();
        // 14dp of side padding converted to pixels for this screen's density; at density 2 that is
        // 28px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < strings.length; i++) {
            // Copied into a final local so that each click lambda reports the index of its own
            // tab.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(strings[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the old selection if it still exists and otherwise takes the last tab. A selection
        // of 4 with three new tabs becomes 2. An empty array gives 0, and no tab is highlighted.
        setSelectIndex(Math.min(mSelectIndex, Math.max(strings.length - 1, 0)));
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.base_tab_text_selected : R.color.base_tab_text, null));
            tab.setBackgroundResource(i == index ? R.color.base_tab_bg_selected : R.color.base_transparent);
        }
    }

    public String getItemString(int position) {
        return mStrings[position];
    }

    /**
     * The scroll x of the enclosing scroller that centres the tab at this position.
     */
    public int getCurrentScroll(int position) {
        View tab = getChildAt(position);
        int parentWidth = ((View) getParent()).getWidth();
        // Takes the tab centre in the parent's coordinates, subtracts half the parent width and
        // clamps at 0. Widget left 0, tab left 300, width 100 and parent 400 give 300 + 50 - 200 =
        // 150. The result is only meaningful after layout.
        return Math.max(0, getLeft() + tab.getLeft() + tab.getWidth() / 2 - parentWidth / 2);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
