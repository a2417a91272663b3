/*
 * Shows two red, clickable bracketed titles, terms of use and privacy, separated by a blank line.
 * Tapping one opens a DlgSingleNotice with text loaded from use.txt or privacy.txt through
 * StringAssist. The confirm button dismisses this dialog and then calls mSureClickListener if one
 * is set.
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

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.helper.SystemHelper;
import com.ralrivia.base.utils.StringAssist;
import com.ralrivia.tool.R;

/**
 * 描述:<p>隐私弹框</p>
 */
public class DlgSupport extends BaseAlertDialog {

	private TextView mAgreementTv;

	public DlgSupport(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.dlg_support;
	}

	@Override
	protected void initViews(View view) {
		mAgreementTv = view.findViewById(R.id.dlg_support_agreement);
		setAgreement();

		TextView sureTv = view.findViewById(R.id.dlg_sure);
		sureTv.setText(R.string.dlg_support_sure);
		sureTv.setOnClickListener(v -> {
			// dismiss comes before the callback, so the callback runs after this dialog has been
			// told to close.
			dismiss();
			if(mSureClickListener != null)
				mSureClickListener.onClick(v);
		});
	}

	/**
	 * start and end enclose each 《title》, so the click and color spans cover the brackets as well.
	 */
	private void setAgreement() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int start = builder.length();
		builder.append("《").append(getString(R.string.dlg_privacy_use)).append("》");
		int end = builder.length();
		SystemHelper.setSpan(builder, new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// A transparent highlight stops the tapped link from keeping a colored background.
				mAgreementTv.setHighlightColor(Color.TRANSPARENT);
				showNotice(getString(R.string.dlg_privacy_use)
						, StringAssist.getString(mContext, "use.txt"));
			}
		}, start, end);
		SystemHelper.setSpan(builder, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_red)),
				start, end);

		builder.append("\n\n");
		// start is taken again after the "\n\n", so the second pair of spans covers only the
		// privacy title and not the line break.
		start = builder.length();
		builder.append("《").append(getString(R.string.dlg_privacy_privacy)).append("》");
		end = builder.length();
		SystemHelper.setSpan(builder, new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				mAgreementTv.setHighlightColor(Color.TRANSPARENT);
				showNotice(getString(R.string.dlg_privacy_privacy)
						, StringAssist.getString(mContext, "privacy.txt"));
			}
		}, start, end);
		SystemHelper.setSpan(builder, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_red)),
				start, end);
		mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
		mAgreementTv.setText(builder);
	}

	private void showNotice(String title, String sequence)
	{
		// A new notice dialog is built on each tap, with the back text on its button.
		DlgSingleNotice dlgSingleNotice = new DlgSingleNotice(mContext);
		dlgSingleNotice.setSequence(sequence);
		dlgSingleNotice.setTitle(title);
		dlgSingleNotice.setSureSequence(R.string.dlg_back);
		dlgSingleNotice.show();
	}

}
