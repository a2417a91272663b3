/*
 * Flows inflated TextView tags into rows. onMeasure and onLayout share one placement routine: one
 * pass only counts the height, the other positions the children, so both passes wrap the same way.
 * Children must be measured before placement, because it reads their measured sizes.
 */
package com.ralrivia.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.base.helper.DisplayHelper;

import java.util.List;

/**
 * Text tags laid out left to right, wrapping to a new row when a row is full.
 */
public class StringTagsGridView extends ViewGroup {
    /**
     * The same gap separates tags within a row and rows from each other.
     */
    private final int mSpace = DisplayHelper.dip2px(8);

    public StringTagsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One tag per bean, inflated from layoutRes (a TextView); the holder gives its text and gets
     * its taps.
     */
    public <T> void setTagBeans(List<T> beans, int layoutRes, final Holder<T> holder) {
        removeAllViews();
        for (final T bean : beans) {
            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            tagView.setText(holder.getContent(bean));
            // The listener captures the bean, so a tap reports the bean that tag was built from.
            tagView.setOnClickListener(v -> holder.onAction(bean));
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The measured width is always the size from the spec; only the height comes from the
        // content, and it is then resolved against the height spec.
        int height = placeChildren(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Puts the children in rows no wider than width (laying them out if layout is set) and returns
     * the height of all rows.
     */
    private int placeChildren(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A tag wraps only when it would overflow and the row already holds something, so a
            // tag wider than the row sits alone on its own row. With an 8 px gap and width 300,
            // tags of 100, 120 and 90 px go to x 0 and x 108; the third would need 236 + 90 = 326,
            // so it starts a new row.
            if (x > 0 && x + childWidth > width) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + childWidth, getPaddingTop() + y + childHeight);
            }
            x += childWidth + mSpace;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // With no tags the height is 0; otherwise the last row's height is added to the offset of
        // the rows above it.
        return y + rowHeight;
    }

    public interface Holder<T> {
        void onAction(T t);

        String getContent(T t);
    }
}
