/*
 * Two-button notice dialog whose setters only store values. initViews copies them into
 * base_dlg_notice once, on the first show, so a change made after that does not appear. The sure
 * and cancel buttons go through BaseAlertDialog's dismiss-then-listener handlers, while the close
 * button has its own dismiss-only listener.
 */
package com.ralrivia.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.R;

/**
 * Notice with title, text, a sure and a cancel button and an optional close (X) button. Sure and
 * cancel dismiss and then call their listener; close only dismisses. Setters are read when the
 * dialog is built, so they run before show(); an empty value keeps the layout text.
 */
public class DlgNotice extends BaseAlertDialog {
    /**
     * CharSequence, so styled text passed to setSequence keeps its spans.
     */
    private CharSequence mTitle, mSequence, mSureSequence, mCancelSequence;
    private boolean mShowCloseBtn;
    private boolean mHideCancelBtn;

    public DlgNotice(Context context) {
        super(context);
    }

    public void setSequence(CharSequence sequence) {
        mSequence = sequence;
    }

    public void setSequence(int resId) {
        mSequence = mContext.getString(resId);
    }

    /**
     * Overrides AlertDialog.setTitle, so the text lands in the layout's title view rather than the
     * window title, which the no-title style hides.
     */
    @Override
    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public void setSureSequence(int resId) {
        mSureSequence = mContext.getString(resId);
    }

    public void setCancelSequence(int resId) {
        mCancelSequence = mContext.getString(resId);
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        mShowCloseBtn = showCloseBtn;
    }

    /**
     * True leaves the sure button alone.
     */
    public void setHideCancelBtn(boolean hideCancelBtn) {
        mHideCancelBtn = hideCancelBtn;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_dlg_notice;
    }

    @Override
    protected void initViews(View convertView) {
        setText(convertView, R.id.dlg_notice_title, mTitle);
        setText(convertView, R.id.dlg_notice_content, mSequence);
        setText(convertView, R.id.dlg_sure, mSureSequence);
        setText(convertView, R.id.dlg_cancel, mCancelSequence);
        int cancelVisibility = mHideCancelBtn ? View.GONE : View.VISIBLE;
        convertView.findViewById(R.id.dlg_cancel).setVisibility(cancelVisibility);
        // base_dlg_notice_btn_line is hidden and shown together with the cancel button.
        convertView.findViewById(R.id.base_dlg_notice_btn_line).setVisibility(cancelVisibility);
        View closeView = convertView.findViewById(R.id.dlg_close);
        closeView.setVisibility(mShowCloseBtn ? View.VISIBLE : View.GONE);
        // Close gets no callback; it only dismisses.
        closeView.setOnClickListener(v -> dismiss());
        // Called from initViews because setSureId looks up mConvertView, which is set just before
        // initViews runs.
        setSureId(R.id.dlg_sure);
        setCancelId(R.id.dlg_cancel);
    }

    /**
     * The cast requires each id to be a TextView or a subclass of it, such as a Button.
     */
    private static void setText(View convertView, int id, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ((TextView) convertView.findViewById(id)).setText(text);
        }
    }
}
