/*
 * Collects contact details (name, QQ, WeChat and phone) for a report, prefilled from the contact
 * that ConfigHelper has saved. The commit button validates the input. When the input passes, it
 * hands the details to ArchiveApplication.reportContact and closes the dialog at once without
 * waiting for any result. The close control is registered through setCancelId.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityContactBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.util.regex.Pattern;

public class DlgReportContact extends BaseAlertDialog {

    private EditText mNameEt, mQQEt, mWechatEt, mPhoneEt;

    public DlgReportContact(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_report_contact;
    }

    @Override
    protected void initViews(View convertView) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mNameEt = convertView.findViewById(R.id.dlg_report_contact_name);
        mQQEt = convertView.findViewById(R.id.dlg_report_contact_qq);
        mWechatEt = convertView.findViewById(R.id.dlg_report_contact_wx);
        mPhoneEt = convertView.findViewById(R.id.dlg_report_contact_phone);

        setCancelId(R.id.dlg_report_contact_close);
        convertView.findViewById(R.id.dlg_report_contact_commit).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                preCheck();
            }
        });

        // With no saved contact, the fields keep their layout defaults.
        EntityContactBean contactBean = ConfigHelper.getIns().getContact();
        if (contactBean != null) {
            mNameEt.setText(contactBean.name);
            mQQEt.setText(contactBean.qq);
            mPhoneEt.setText(contactBean.phone);
            mWechatEt.setText(contactBean.wechat);
        }
    }

    /**
     * Checks run in order and stop at the first failure. Name and then QQ must be non-empty after
     * trimming, phone is checked only when given, and WeChat is optional and not checked.
     */
    private void preCheck() {
        String name = mNameEt.getText().toString().trim();
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_name_empty));
            return;
        }

        String qq = mQQEt.getText().toString().trim();
        if (qq.length() < 1) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_qq_empty));
            return;
        }

        String phone = mPhoneEt.getText().toString().trim();
        String wechat = mWechatEt.getText().toString().trim();
        // phone is optional, but must be an 11-digit number starting with 1 when given
        if (phone.length() > 0 && !isMatch("^(1)\\d{10}$", phone)) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_phone_invalid));
            return;
        }

        // Arguments go in the order qq, phone, wechat, name, which differs from the order in which
        // the fields are read.
        ArchiveApplication.getIns().reportContact(qq, phone, wechat, name);
        dismiss();
    }

    /**
     * Returns false for null or blank input before compiling the pattern. matches() needs the
     * whole string to fit, so with the phone pattern 10000000000 passes while the ten-digit
     * 1000000000 fails.
     */
    private boolean isMatch(String regex, String orginal) {
        if (orginal == null || orginal.trim().equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(orginal).matches();
    }
}
