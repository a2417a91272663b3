/*
 * Asks the user for a name and an ID card number, checks both locally, then posts them with
 * ProtocolAuth. If the server answer reports success, the dialog stores the birthday derived from
 * the number through ConfigHelper, closes, and notifies the sure listener. Any other answer shows
 * a toast and leaves the dialog open for another try.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityAuthBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.network.request.ProtocolAuth;
import com.ralrivia.tool.utils.DateUtil;

/**
 * 身份验证
 *
 */
public class DlgAuth extends BaseAlertDialog {

    private EditText mNameEt, mIdCardEt;

    public DlgAuth(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_auth;
    }

    @Override
    protected void initViews(View convertView) {
        // Alert dialogs set FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft keyboard from
        // appearing for the EditTexts; clearing it lets the user type.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mNameEt = convertView.findViewById(R.id.dlg_auth_name);
        mIdCardEt = convertView.findViewById(R.id.dlg_auth_idcard);

        convertView.findViewById(R.id.dlg_auth_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preCheck();
            }
        });
    }

    /**
     * Stops at the first failing check and shows a toast. The name must be non-empty after
     * trimming and the ID number at least 18 characters, so 17 characters is rejected while 18
     * goes on to commit.
     */
    private void preCheck() {
        String name = mNameEt.getText().toString().trim();
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.dlg_auth_name_invalid));
            return;
        }

        String idcard = mIdCardEt.getText().toString().trim();
        if (idcard.length() < 18) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.dlg_auth_idcard_invalid));
            return;
        }


        commit(name, idcard);
    }

    private void commit(String name, final String idcard) {
        ProtocolAuth request = new ProtocolAuth();
        request.setName(name);
        request.setIdCard(idcard);
        request.setListener(new SimpleIProtocolListener<EntityAuthBean>() {
            @Override
            public void onSuccess(ResponseBean<EntityAuthBean> entity) {
                if (entity.data.isSuccess()) {
                    // The birthday is taken from idcard, which is final so that this callback can
                    // capture it.
                    ConfigHelper.getIns().saveAuth(DateUtil.getBirthday(idcard));
                    ToastUtils.getIns().showShortToast(R.string.dlg_auth_success);
                    dismiss();
                    if (mSureClickListener != null) {
                        // The listener is called with a null view, so it must not rely on its view
                        // argument.
                        mSureClickListener.onClick(null);
                    }
                } else {
                    ToastUtils.getIns().showShortToast(entity.data.failMsg);
                }
            }

            @Override
            public void onFailure(ResponseBean<EntityAuthBean> entity) {
                ToastUtils.getIns().showShortToast(entity.msg);
            }
        });
        request.postRequest();
    }
}
