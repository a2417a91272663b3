/*
 * An alert dialog built from the dlg_timer_ad layout, with a confirm button labelled for watching
 * a video ad and a close button. Confirm only forwards the click to mSureClickListener; close only
 * dismisses.
 */
package com.sdk;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.base.widget.dlg.DlgBtnView;
import com.ralrivia.tool.dialog.DlgSingleNotice;
import com.studio27.update.R;

public class DlgTimerAd extends BaseAlertDialog {

    public DlgTimerAd(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return  com.studio27.MelonPlayground.cc.R.layout.dlg_timer_ad;
    }

    @Override
    protected void initViews(View view) {
        // This handler does not dismiss, so the dialog stays open unless the listener closes it.
        view.findViewById(R.id.dlg_sure).setOnClickListener(view1 -> {
            if(mSureClickListener!=null){
                mSureClickListener.onClick(view1);
            }
        });
        view.findViewById(com.studio27.MelonPlayground.R.id.dlg_close).setOnClickListener(view1 -> dismiss());
        // This is the same dlg_sure view as above, cast to DlgBtnView so its label can be set.
        DlgBtnView btnView=view.findViewById(R.id.dlg_sure);
        btnView.setText("观看视频广告");

        // Only an empty channel keeps the close button; any named channel hides it, leaving
        // confirm as the only button.
        if(!ChannelUtils.channelStr.equals("")){
            view.findViewById(com.studio27.MelonPlayground.R.id.dlg_close).setVisibility(View.GONE);
        }
    }

    private void showNotice(String title, String content){
        DlgSingleNotice dlg=new DlgSingleNotice(mContext);
        dlg.setSequence(content);
        dlg.setTitle(title);
        dlg.setSureSequence(com.studio27.MelonPlayground.R.string.dlg_back);
        dlg.show();
    }
}
