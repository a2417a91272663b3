/*
 * Builds a button from an icon view and a white label, both created in code. Every state call
 * funnels into the private show method, which sets the icon, the text and the background together.
 * Only the default state can carry an icon; downloading, unzip, done and delete always hide it and
 * change only the text and the background.
 */
package com.ralrivia.tool.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.tool.R;

/**
 * The download button of an archive: an optional icon and a text, with a background per state
 * (default green, delete red, busy or done grey).
 */
public class DownloadView extends LinearLayout {
    private final ImageView mIconView;
    private final TextView mTextView;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(DisplayHelper.dip2px(10), DisplayHelper.dip2px(4), DisplayHelper.dip2px(10), DisplayHelper.dip2px(4));
        mIconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap before the text exists only while the icon is visible, because show sets the
        // icon GONE in every other case.
        iconParams.rightMargin = DisplayHelper.dip2px(4);
        addView(mIconView, iconParams);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        addView(mTextView);
    }

    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    /**
     * Takes a colour resource, e.g. R.color.color_common_white.
     */
    public void setTextColor(int colorRes) {
        // The value is looked up through Resources, so it must be a resource id; a raw ARGB colour
        // would be read as an id.
        mTextView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * iconRes 0 or -1 shows the text alone.
     */
    public void showDefault(int iconRes, String text) {
        show(iconRes, text, R.drawable.bg_app_btn);
    }

    public void showDownloading(String text) {
        show(0, text, R.drawable.bg_app_btn_gray);
    }

    public void showUnzip(String text) {
        show(0, text, R.drawable.bg_app_btn_gray);
    }

    public void showDone(String text) {
        show(0, text, R.drawable.bg_app_btn_gray);
    }

    public void showDelete(String text) {
        // The background here is a colour resource rather than a drawable; setBackgroundResource
        // accepts either kind.
        show(0, text, R.color.color_red);
    }

    private void show(int iconRes, String text, int backgroundRes) {
        // The test is greater than zero, so every non-positive id hides the icon, not only 0 and
        // -1.
        if (iconRes > 0) {
            mIconView.setImageResource(iconRes);
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setVisibility(GONE);
        }
        mTextView.setText(text);
        setBackgroundResource(backgroundRes);
    }
}
