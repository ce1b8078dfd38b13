/*
 * Each method passes the message to the matching android.util.Log level under the single tag
 * "AppLog".
 */
package com.gardetor.suihui.utils;

import android.util.Log;

/**
 * Writes log lines under one fixed tag.
 */
public class LogUtil {

    private static final String TAG = "AppLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
