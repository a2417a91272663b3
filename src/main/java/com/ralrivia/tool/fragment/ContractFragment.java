/*
 * Shows a contact form whose four fields are prefilled from the contact held by ConfigHelper, and
 * on commit validates the trimmed input and reports it through ArchiveApplication. Name and QQ are
 * required; phone is optional, but when given it must be 11 digits starting with 1; WeChat is
 * never checked. The first failing check shows a toast and stops the commit.
 */
package com.ralrivia.tool.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityContactBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.util.regex.Pattern;

/**
 * 联系我们
 */
public class ContractFragment extends TitleFragment {

    private EditText mNameEt;
    private EditText mQQEt;
    private EditText mWechatEt;
    private EditText mPhoneEt;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_contract;
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        super.initView(inflater, contentView);

        // Clears FLAG_ALT_FOCUSABLE_IM on the host window so the edit fields can use the soft
        // keyboard.
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mNameEt = contentView.findViewById(R.id.fragment_contact_name);
        mQQEt = contentView.findViewById(R.id.fragment_contact_qq);
        mWechatEt = contentView.findViewById(R.id.fragment_contact_wx);
        mPhoneEt = contentView.findViewById(R.id.fragment_contact_phone);


        View commitView = contentView.findViewById(R.id.fragment_contact_commit);
        commitView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                preCheck();
            }
        });


        // Fields are prefilled only when a saved contact exists; otherwise they keep their layout
        // defaults.
        EntityContactBean contact = ConfigHelper.getIns().getContact();
        if (contact != null){
            mNameEt.setText(contact.name);
            mQQEt.setText(contact.qq);
            mPhoneEt.setText(contact.phone);
            mWechatEt.setText(contact.wechat);
        }
    }

    private void preCheck() {
        // Checks run in order (name, QQ, phone), and only the first failure is reported.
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

        String phoneNum = mPhoneEt.getText().toString().trim();
        String wxNum = mWechatEt.getText().toString().trim();
        // An empty phone skips the check; for example "12345678901" passes, while "2345678901" (10
        // digits) and "22345678901" (wrong first digit) are rejected.
        if (phoneNum.length() > 0 && !isMatch("^(1)\\d{10}$", phoneNum)) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_phone_invalid));
            return;
        }

        // The argument order is qq, phone, wechat, name, which differs from the field order above.
        ArchiveApplication.getIns().reportContact(qq, phoneNum, wxNum, name);

    }

    private boolean isMatch(String regex, String orginal) {
        // Null or blank input returns false before any regex work; the pattern is compiled again
        // on each call.
        if (orginal == null || orginal.trim().equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(orginal).matches();
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }

    @Override
    public String getName() {
        return "ContractFragment";
    }
}
