package com.alvonix.net.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /** The device id for the "imei" request header; empty when the system does not give it out. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            // Never returns null, so the header always has a string value.
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
