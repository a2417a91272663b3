/*
 * Draws the normal text first, then, only while the view is selected, paints an underline bar over
 * it in the current text colour.
 */
package com.ralrivia.tool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrivia.base.helper.DisplayHelper;

/**
 * Tab text that, while selected, draws a short bar in its text colour under the text.
 */
public class DividerTextView extends TextView {
    private final Paint mPaint = new Paint();

    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            mPaint.setColor(getCurrentTextColor());
            // The bar spans the middle half of the width and the bottom 2 dp of the height; for a
            // 200 px wide view it runs from x 50 to x 150.
            canvas.drawRect(getWidth() / 4f, getHeight() - DisplayHelper.dip2px(2), getWidth() * 3 / 4f, getHeight(), mPaint);
        }
    }
}
