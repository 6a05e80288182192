/*
 * Writes error logs through android.util.Log only while ApiConfig.getIsClose() returns true;
 * otherwise messages are dropped.
 */
package com.dalvovio.common.net.utils;

import android.util.Log;

import com.dalvovio.common.net.ApiConfig;

public class LogHelper {
    private LogHelper() {
        /* cannot be instantiated */
    }

    public static void e(String tag, String msg) {
        if (ApiConfig.getIsClose()) {
            Log.e(tag, msg);
        }
    }
}
