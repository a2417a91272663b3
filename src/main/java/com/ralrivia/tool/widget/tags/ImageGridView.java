/*
 * Lays out pictures in one horizontal row. Each URL becomes an inflated item of fixed pixel size
 * with a 4 dp right gap, and the image is loaded into the first ImageView found inside that item.
 * setImageFiles only maps local names to paths and then reuses setImageUrls.
 */
package com.ralrivia.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small pictures (the in-game positions of a mod).
 */
public class ImageGridView extends LinearLayout {

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One item of layoutRes (an ImageView or a layout holding one) per URL or path, sized
     * width x height px.
     */
    public void setImageUrls(List<String> urls, int layoutRes, int width, int height) {
        // Each call replaces the previous row rather than appending to it.
        removeAllViews();
        for (String url : urls) {
            // Inflating against this parent with attachToRoot false gives the item LinearLayout
            // params that can be edited before addView.
            View itemView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            itemView.getLayoutParams().width = width;
            itemView.getLayoutParams().height = height;
            ((LayoutParams) itemView.getLayoutParams()).rightMargin = DisplayHelper.dip2px(4);
            GlideDisplayImageOptionsUtils.displayImage(url, findImageView(itemView), null, null);
            addView(itemView);
        }
    }

    /**
     * Like setImageUrls for pictures of local archives, found through
     * CacheUtils.getLocalArchivePath (URLs and absolute paths stay as they are).
     */
    public void setImageFiles(List<String> files, int layoutRes, int width, int height) {
        List<String> paths = new ArrayList<>();
        for (String file : files) {
            paths.add(CacheUtils.getLocalArchivePath(file));
        }
        setImageUrls(paths, layoutRes, width, height);
    }

    /**
     * Searches depth first and returns the first ImageView it meets, checking the view itself
     * before its children; returns null when the item holds none.
     */
    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView imageView = findImageView(((ViewGroup) view).getChildAt(i));
                if (imageView != null) {
                    return imageView;
                }
            }
        }
        return null;
    }
}
