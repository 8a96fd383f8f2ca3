/*
 * Reports whether the device's SIM is usable: true only for SIM_STATE_READY, so absent, locked or
 * unknown states all give false.
 */
package com.evtera.scanner.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardChecker {

    public static boolean isSimCardInserted(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }
}
