/*
 * Splash screen that, after 3 seconds, either opens the game or asks for privacy consent,
 * depending on the stored "accept" flag. Handler code 0 starts YSDK or GameMainActivity by channel
 * and finishes the splash; code 1 shows the privacy dialog. Agreeing stores the flag and queues
 * code 0, while declining ends the process. The age button cancels both pending codes, shows the
 * age dialog, and queues the matching one a second after it is confirmed.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrivia.base.utils.ChannelUtils;
import com.ralrivia.tool.dialog.DlgPrivacy;
import com.studio27.MelonPlayground.cc.R;
import com.valtano.commontool.CommonTool;
import com.valtano.commontool.YSDK;

public class JkzgActivity extends Activity {
    /**
     * Assigned in onCreate after the brought-to-front check; the handler cases use it.
     */
    private JkzgActivity activity;
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 根据渠道选择启动的Activity
                if (ChannelUtils.channelStr.equals("market_yingyongbao")) {
                    // 应用宝渠道启动YSDK Activity
                    activity.startActivity(new Intent().setClass(activity, YSDK.class));
                } else {
                    // 其他渠道启动普通Activity
                    activity.startActivity(new Intent().setClass(activity, GameMainActivity.class));
                }
                // Finished after the next screen is started, so going back from the game does not
                // return to the splash.
                activity.finish();
            }
            if (msg.what == 1) {
                showPrivacy(activity);
            }
        }
    };

    public void showPrivacy(Context context) {
        DlgPrivacy dlgPrivacy = new DlgPrivacy(context);
        dlgPrivacy.setCancelClickListener(v -> {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(-1);
        });
        dlgPrivacy.setSureClickListener(v -> {
            // Saved before code 0 is queued, so later launches skip the privacy dialog.
            MyApplication.editor.putBoolean("accept" , true).apply();
            // The market_vivo channel also runs InitApplication here, with the application as
            // context and no callback.
            if (ChannelUtils.channelStr.equals("market_vivo")) {
                CommonTool.GetInstance().CommonSync("InitApplication", "", MyApplication.get_Instance(), null);
            }
            handler.sendEmptyMessageDelayed(0 ,100);
        });
        dlgPrivacy.show();
    }


    public void showAge(Context context) {
        // Clearing both codes keeps the 3-second step from firing while the age dialog is open.
        handler.removeMessages(0);
        handler.removeMessages(1);
        DlgAge dlgAge = new DlgAge(context);
        dlgAge.setSureClickListener(v -> {
            // The flag is read when the age dialog is confirmed, so consent given meanwhile leads
            // straight to the game.
            if (MyApplication.sharedPreferences.getBoolean("accept", false)) {
                handler.sendEmptyMessageDelayed(0 ,1000);
            } else {
                handler.sendEmptyMessageDelayed(1 ,1000);
            }
        });
        dlgAge.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  // 被带到前台时直接结束，避免重复启动
            JkzgActivity.this.finish();
            return;
        }
        activity = this;
        setContentView(R.layout.jkzg);
        // The oppo channel appends two extra lines to the splash text.
        if (ChannelUtils.channelStr.equals("market_oppo")) {
            TextView textView = findViewById(R.id.jkzg_text);
            textView.setText(textView.getText() + "\n" + "电子认证第R2020000045808号\n" +
                    "软著认000045594号");
        }
        findViewById(R.id.jkzg_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAge(activity);
            }
        });

        // Without stored consent the privacy dialog appears after 3 s; with it the game opens
        // after 3 s.
        if (!MyApplication.sharedPreferences.getBoolean("accept" , false)) {
            handler.sendEmptyMessageDelayed(1 ,3000);
        } else {
            handler.sendEmptyMessageDelayed(0 ,3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its step runs neither opens the game nor shows a dialog.
        handler.removeCallbacksAndMessages(null);
    }
}
