/*
 * Wraps a fragment's content view in a vertical LinearLayout with a title bar on top, unless the
 * arguments turn the bar off or a subclass returns 0 for the title layout. createContentView
 * builds the bar and reads the three getters while doing so, so subclasses shape the bar only by
 * overriding them. The back icon calls onBackPressed on mContext, so the host decides what back
 * means.
 */
package com.ralrivia.base.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.base.R;
import com.ralrivia.base.presenter.base.IPresenterImp;

/**
 * Fragment with an optional title bar above its content. The bar is shown when the argument
 * "has_title" is true (the default) and getTitleLayoutRes() is not 0. A title layout uses the ids
 * toolbar_left (back icon, getLeftIcon(), 0 hides it), toolbar_title (getTitleText(), by default
 * the argument "f_title") and toolbar_right (left to the subclass).
 */
public abstract class TitleFragment<P extends IPresenterImp> extends BaseFragment<P> {

    protected int getTitleLayoutRes() {
        return R.layout.base_layout_title;
    }

    protected CharSequence getTitleText() {
        return getArguments() != null ? getArguments().getString("f_title") : null;
    }

    protected int getLeftIcon() {
        return R.drawable.base_icon_back;
    }

    @Override
    View createContentView(LayoutInflater inflater, View content) {
        Bundle arguments = getArguments();
        // Missing arguments count as wanting a title; only an explicit false hides it.
        boolean hasTitle = arguments == null || arguments.getBoolean("has_title", true);
        if (!hasTitle || getTitleLayoutRes() == 0) {
            return content;
        }
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root without attaching, so the title's XML layout params come out as
        // LinearLayout params.
        View title = inflater.inflate(getTitleLayoutRes(), root, false);
        root.addView(title);
        // Height 0 with weight 1 makes the content fill whatever height the title leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView titleView = title.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(getTitleText());
        }
        ImageView leftView = title.findViewById(R.id.toolbar_left);
        if (leftView != null) {
            if (getLeftIcon() == 0) {
                leftView.setVisibility(View.GONE);
            } else {
                leftView.setImageResource(getLeftIcon());
                // Goes through the host's back handling, so onBackPressed() of the fragment runs.
                leftView.setOnClickListener(v -> mContext.onBackPressed());
            }
        }
        return root;
    }
}
