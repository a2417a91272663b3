/*
 * Loading dialog whose text can change at any time. Before the first show, the text waits in
 * mLoadText and initViews applies it. Once mTextView exists, setLoadText writes to it directly.
 */
package com.ralrivia.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.R;

/**
 * Spinner with a text; outside touches do not close it. setLoadText works before and while it
 * shows.
 */
public class DlgLoading extends BaseAlertDialog {
    private String mLoadText;
    private TextView mTextView;

    public DlgLoading(Context context) {
        super(context);
        // Only outside touches are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadText(String text) {
        mLoadText = text;
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_dlg_loading;
    }

    @Override
    protected void initViews(View convertView) {
        mTextView = convertView.findViewById(R.id.base_dlg_loading_text);
        mTextView.setText(mLoadText);
    }
}
