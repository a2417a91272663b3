// Stand-in for the OAID (device advertising id) library: no id provider exists here, so the result is "".
package com.one.oaid;

import android.content.Context;

public class MyOAID {

    public static void getOAID(Context context, ResultCallBack callBack) {
        callBack.onResult("");
    }
}
