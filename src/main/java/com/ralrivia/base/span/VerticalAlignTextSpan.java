/*
 * Replaces the spanned characters with a text badge. getSize reserves the measured text width plus
 * one mTextSize of padding, and draw paints a rounded rectangle of that width with the text
 * inside. Both work on a copy of the line's paint with mTextSize set, so the line's own paint is
 * never changed.
 */
package com.ralrivia.base.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a badge: own text size and colour on a rounded background,
 * vertically centred on the surrounding (larger) text.
 */
public class VerticalAlignTextSpan extends ReplacementSpan {
    private final int mTextSize;
    private final int mTextColor;
    private final int mBackgroundColor;

    public VerticalAlignTextSpan(int textSize, int textColor, int backgroundColor) {
        mTextSize = textSize;
        mTextColor = textColor;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line height comes from the surrounding text. Example: text
        // 40px wide at mTextSize 20 takes 60px.
        return (int) (getTextPaint(paint).measureText(text, start, end) + mTextSize);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = getTextPaint(paint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        // ascent is negative, so this is the middle of the surrounding glyph box, above the
        // baseline y.
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2;
        // Half the badge text's height, plus one fifth of mTextSize as vertical padding.
        float halfHeight = (fm.descent - fm.ascent) / 2 + mTextSize / 5f;
        float width = textPaint.measureText(text, start, end) + mTextSize;

        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(mBackgroundColor);
        // The corner radius is a third of mTextSize.
        canvas.drawRoundRect(new RectF(x, centerY - halfHeight, x + width, centerY + halfHeight), mTextSize / 3f, mTextSize / 3f, bgPaint);

        textPaint.setColor(mTextColor);
        // Starts half of mTextSize in from the left, leaving the same gap on the right. The
        // baseline offset centres the badge text on centerY.
        canvas.drawText(text, start, end, x + mTextSize / 2f, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private TextPaint getTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(mTextSize);
        return textPaint;
    }
}
