/*
 * Shows a notice with a title, a body and one confirm button. The setters only store text,
 * resolving resource ids at once through mContext. initViews applies the stored text when the view
 * is built, so the setters must be called before that.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.tool.R;

public class DlgSingleNotice extends BaseAlertDialog {

    private CharSequence mTitle, mSequence, mSureSequence;

    public DlgSingleNotice(Context context) {
        super(context);
    }

    public void setSequence(CharSequence sequence) {
        mSequence = sequence;
    }

    public void setSequence(int resId) {
        mSequence = mContext.getResources().getString(resId);
    }

    /**
     * Overrides the dialog's own title handling, so the text goes only to the layout's title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public void setTitle(int resId) {
        mTitle = mContext.getResources().getString(resId);
    }

    public void setSureSequence(CharSequence sequence) {
        mSureSequence = sequence;
    }

    public void setSureSequence(int resId) {
        mSureSequence = mContext.getResources().getString(resId);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_single_notice;
    }

    /**
     * Any text left null or empty is skipped, so that view keeps the text from the layout.
     */
    @Override
    protected void initViews(View convertView) {
        TextView titleTv = convertView.findViewById(R.id.dlg_notice_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
        }

        TextView contentTv = convertView.findViewById(R.id.dlg_notice_content);
        if (!TextUtils.isEmpty(mSequence)) {
            contentTv.setText(mSequence);
        }

        TextView sureTv = convertView.findViewById(R.id.dlg_sure);
        if (!TextUtils.isEmpty(mSureSequence)) {
            sureTv.setText(mSureSequence);
        }

        setSureId(R.id.dlg_sure);
    }

}
