/*
 * Inflates one fixed layout and fills it in a single setData call. The icon size and the bar
 * length both come from the same edge value, and the bar and the percent text share one colour.
 */
package com.ralrivia.tool.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.tool.R;

/**
 * One vote option: its icon, its name and its share of the votes as a bar and a percent.
 */
public class VoteView extends FrameLayout {

    public VoteView(Context context) {
        super(context);
        inflate(context, R.layout.layout_vote_view, this);
    }

    /**
     * The icon is an edge x edge px square, and the bar is percent of that width; both the bar and
     * the percent use the colour resource colorRes.
     */
    public void setData(String name, int edge, String iconUrl, int percent, int colorRes) {
        int color = getResources().getColor(colorRes);
        ImageView iconView = findViewById(R.id.layout_vote_view_icon);
        // Width and height are both set to edge, so the icon is always square.
        iconView.getLayoutParams().width = edge;
        iconView.getLayoutParams().height = edge;
        GlideDisplayImageOptionsUtils.displayImage(iconUrl, iconView, null, null);
        ((TextView) findViewById(R.id.layout_vote_view_name)).setText(name);
        View barView = findViewById(R.id.layout_vote_view_bar);
        // Integer arithmetic truncates: edge 120 with percent 35 gives 4200 / 100 = 42 px, and
        // percent 0 gives an empty bar.
        barView.getLayoutParams().width = edge * percent / 100;
        barView.setBackgroundColor(color);
        TextView percentView = findViewById(R.id.layout_vote_view_percent);
        percentView.setText(percent + "%");
        percentView.setTextColor(color);
    }
}
