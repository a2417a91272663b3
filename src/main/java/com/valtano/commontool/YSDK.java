/*
 * Runs the normal game start first, then initialises YSDK on this activity and starts its login,
 * in that order.
 */
package com.valtano.commontool;

import android.os.Bundle;

import com.sdk.GameMainActivity;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Game host for market_yingyongbao. GameMainActivity skips SDKInit/SDKLogin for that channel, so
 * this activity starts YSDK and its login itself.
 */
public class YSDK extends GameMainActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        YSDKApi.init(this);
        YSDKApi.login();
    }
}
