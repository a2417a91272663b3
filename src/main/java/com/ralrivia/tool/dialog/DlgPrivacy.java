/*
 * Shows the privacy consent prompt: an agreement text with two clickable red terms, a check view,
 * and cancel and confirm buttons. Tapping a term opens a DlgSingleNotice with text read through
 * StringAssist from use.txt or privacy.txt. Confirm closes the dialog and calls the sure listener
 * only once the check view is selected; otherwise it shows a toast and stays open. Cancel always
 * closes the dialog and then calls the cancel listener.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.helper.SystemHelper;
import com.ralrivia.base.utils.StringAssist;
import com.ralrivia.tool.R;

/**
 * 隐私策略
 */
public class DlgPrivacy extends BaseAlertDialog {

    private TextView mAgreementTv;
    private View mCheckTv;

    public DlgPrivacy(Context context) {
        super(context);
        // Stores the context that the toast, the colour lookup and the notice dialogs use.
        mContext = context;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_privacy;
    }

    @Override
    protected void initViews(View convertView) {
        mAgreementTv = convertView.findViewById(R.id.dlg_privacy_agreement);
        mCheckTv = convertView.findViewById(R.id.dlg_privacy_agreement_check);

        setAgreement();

        // The selected state of this view is the only record of consent, and it is what the
        // confirm button reads.
        mCheckTv.setOnClickListener(v ->
                v.setSelected(!v.isSelected()));

        TextView cancelTv = convertView.findViewById(R.id.dlg_close);
        cancelTv.setText(R.string.dlg_privacy_cancel);
        cancelTv.setOnClickListener(v -> {
            dismiss();
            if (null != mCancelClickListener) {
                mCancelClickListener.onClick(v);
            }
        });

        TextView sureTv = convertView.findViewById(R.id.dlg_sure);
        sureTv.setText(R.string.dlg_privacy_sure);
        sureTv.setOnClickListener(v -> {
            if (!mCheckTv.isSelected()) {
                Toast.makeText(mContext, R.string.dlg_privacy_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            dismiss();
            if (null != mSureClickListener) {
                mSureClickListener.onClick(v);
            }
        });
    }

    private void setAgreement() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.dlg_privacy_agreement_1));
        // Offsets are taken before and after appending, so each span covers the term together with
        // its 《 》 brackets. If part one is 10 characters and the term is 4, the span runs from 10
        // to 16.
        int startUse = builder.length();
        builder.append("《").append(getString(R.string.dlg_privacy_use)).append("》");
        int endUse = builder.length();

        SystemHelper.setSpan(builder, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clearing the highlight colour avoids a tinted block over the link after it is
                // tapped.
                mAgreementTv.setHighlightColor(Color.TRANSPARENT);
                showNotice(getString(R.string.dlg_privacy_use),
                        StringAssist.getString(mContext, "use.txt"));
            }
        }, startUse, endUse);

        SystemHelper.setSpan(builder, new ForegroundColorSpan(mContext.getResources().getColor(com.ralrivia.base.R.color.color_red)), startUse, endUse);

        builder.append(getString(R.string.dlg_privacy_agreement_2));
        int startPrivacy = builder.length();
        builder.append("《").append(getString(R.string.dlg_privacy_privacy)).append("》");
        int endPrivacy = builder.length();

        SystemHelper.setSpan(builder, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mAgreementTv.setHighlightColor(Color.TRANSPARENT);
                showNotice(getString(R.string.dlg_privacy_privacy),
                        StringAssist.getString(mContext, "privacy.txt"));
            }
        }, startPrivacy, endPrivacy);

        SystemHelper.setSpan(builder, new ForegroundColorSpan(mContext.getResources().getColor(com.ralrivia.base.R.color.color_red)), startPrivacy, endPrivacy);

        // LinkMovementMethod passes touches to the ClickableSpans; without it the terms would not
        // react to taps.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementTv.setText(builder);
    }

    private void showNotice(String title, String content) {
        // Each tap opens a new notice with its own title and a back label on the confirm button.
        DlgSingleNotice dialog = new DlgSingleNotice(mContext);
        dialog.setSequence(content);
        dialog.setTitle(title);
        dialog.setSureSequence(R.string.dlg_back);
        dialog.show();
    }

}
