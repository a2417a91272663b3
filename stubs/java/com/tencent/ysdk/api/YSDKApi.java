// Stand-in for Tencent's YSDK (market_yingyongbao login SDK): prints each call; there is no account service here.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

public class YSDKApi {

    public static void init(Activity activity) {
        System.out.println("YSDKApi.init(" + activity.getClass().getName() + ")");
    }

    public static void login() {
        System.out.println("YSDKApi.login()");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("YSDKApi.onActivityResult(" + requestCode + ", " + resultCode + ")");
    }
}
