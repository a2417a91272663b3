/*
 * An alert dialog built from the dlg_age layout whose confirm button first dismisses the dialog
 * and then forwards the click to mSureClickListener if one is set.
 */
package com.sdk;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.tool.dialog.DlgSingleNotice;
import com.studio27.update.R;

public class DlgAge extends BaseAlertDialog {

    public DlgAge(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return  com.studio27.MelonPlayground.cc.R.layout.dlg_age;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.dlg_sure).setOnClickListener(view1 -> {
            // Dismissing first means the dialog is already closing when the listener runs.
            dismiss();
            if(mSureClickListener!=null){
                mSureClickListener.onClick(view1);
            }
        });
    }

    private void showNotice(String title, String content){
        DlgSingleNotice dlg=new DlgSingleNotice(mContext);
        dlg.setSequence(content);
        dlg.setTitle(title);
        dlg.setSureSequence(com.studio27.MelonPlayground.R.string.dlg_back);
        dlg.show();
    }
}
