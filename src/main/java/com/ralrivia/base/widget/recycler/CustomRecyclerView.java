/*
 * Wraps any adapter so that fixed header views and one optional footer view surround its items.
 * Position changes and change notices are shifted by the header count. Dividers are placed and
 * drawn by an item decoration. Header and footer views belong to this view: each becomes the item
 * view of a non-recyclable holder. Adding a header or changing the footer after setAdapter
 * triggers a full refresh of the wrapper.
 */
package com.ralrivia.base.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView of RecycleFragment. The adapter it is given is wrapped so that header views
 * (addHeaderView) come before the items and an optional footer (setFooterView) after them; the
 * wrapped adapter still sees its own positions. A decoration puts dividerHeight below each row
 * (and above the first with hasTopLine, none after the last with drawCenter), dividerWidth / 2 on
 * each side, and paints the horizontal drawable into the gap below each row.
 */
public class CustomRecyclerView extends RecyclerView {
    /**
     * Header view types run upward from MIN_VALUE, one per header. The inner adapter's view types
     * must stay out of that range and must not equal TYPE_FOOTER.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final List<View> mHeaderViews = new ArrayList<>();
    private View mFooterView;
    private float mDividerHeight;
    private float mDividerWidth;
    private Drawable mHorizontalDrawable;
    private boolean mHasTopLine;
    private boolean mDrawCenter;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new DividerDecoration());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter given here is wrapped, so getAdapter returns the WrapAdapter, not the
        // caller's adapter.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    public void addHeaderView(View view) {
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderViews.add(view);
        // The header count grows, so every position shifts and a full refresh is needed.
        notifyWrapAdapter();
    }

    /**
     * Shows the view after the last item; null removes the footer.
     */
    public void setFooterView(View view) {
        // Setting the same view again, or null when there is no footer, returns early and skips
        // the refresh.
        if (view == mFooterView) {
            return;
        }
        if (view != null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterView = view;
        notifyWrapAdapter();
    }

    public void setDividerHeight(float dividerHeight) {
        mDividerHeight = dividerHeight;
        invalidateItemDecorations();
    }

    public void setDividerWidth(float dividerWidth) {
        mDividerWidth = dividerWidth;
        invalidateItemDecorations();
    }

    public void setHorizontalDrawable(Drawable drawable) {
        mHorizontalDrawable = drawable;
        // Only a redraw is needed, since the item offsets do not depend on the drawable.
        invalidate();
    }

    public void setHasTopLine(boolean hasTopLine) {
        mHasTopLine = hasTopLine;
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        mDrawCenter = drawCenter;
        invalidateItemDecorations();
    }

    private void notifyWrapAdapter() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private class DividerDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Uses the wrapped positions, so header and footer rows get offsets too. The last row
            // is the footer when one is set. With dividerWidth 10 and dividerHeight 4, a first row
            // under hasTopLine gets left 5, top 4, right 5 and bottom 4.
            int position = parent.getChildAdapterPosition(view);
            boolean last = position == state.getItemCount() - 1;
            outRect.set((int) (mDividerWidth / 2), mHasTopLine && position == 0 ? (int) mDividerHeight : 0,
                    (int) (mDividerWidth / 2), mDrawCenter && last ? 0 : (int) mDividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // Nothing is drawn without a drawable or with a height of zero or less.
            if (mHorizontalDrawable == null || mDividerHeight <= 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (mDrawCenter && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                    continue;
                }
                int top = child.getBottom();
                // Fills the gap just below each child, across the parent's width minus its
                // padding. The side offsets are ignored. The drawable is painted in onDraw, so it
                // sits under the children.
                mHorizontalDrawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + (int) mDividerHeight);
                mHorizontalDrawable.draw(c);
            }
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // Forwards the inner adapter's change notices shifted by the header count. With 2
            // headers, an insert at inner position 0 becomes an insert at position 2. A move falls
            // back to a full refresh.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, 5 items and a footer, positions 0 and 1 give MIN_VALUE and MIN_VALUE
            // + 1, positions 2 to 6 give the inner types of items 0 to 4, and position 7 gives
            // TYPE_FOOTER.
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER + position;
            }
            if (position >= headers + mInner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position - headers);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A header type maps back to its index by subtracting TYPE_HEADER.
            if (viewType == TYPE_FOOTER || viewType < TYPE_HEADER + mHeaderViews.size()) {
                View view = viewType == TYPE_FOOTER ? mFooterView : mHeaderViews.get(viewType - TYPE_HEADER);
                // A view can have only one parent, so a header or footer still attached from an
                // earlier holder is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ViewHolder holder = new ViewHolder(view) {
                };
                // Kept out of the recycled pool, so the single header or footer view is never
                // handed to another position.
                holder.setIsRecyclable(false);
                return holder;
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int headers = mHeaderViews.size();
            // Only inner items are bound; header and footer views are shown as they are.
            if (position >= headers && position < headers + mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position - headers);
            }
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + (mFooterView != null ? 1 : 0);
        }
    }
}
