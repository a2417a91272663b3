/*
 * Reads device identifiers through the shared instance from getInstance.
 */
package com.ralrivia.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralrivia.base.app.BaseApplication;

public class MachineInfoUtils {
    private static final MachineInfoUtils ins = new MachineInfoUtils();

    public static MachineInfoUtils getInstance() {
        return ins;
    }

    /**
     * The IMEI, or "" when it cannot be read (no permission, no phone).
     */
    public String getRealIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) BaseApplication.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException without the phone-state permission,
            // becomes ""; a null from the manager is returned as is.
            return manager.getImei();
        } catch (Exception e) {
            return "";
        }
    }
}
