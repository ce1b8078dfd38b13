package com.gardetor.suihui.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.gardetor.suihui.MainApplication;

/**
 * Reads resources through the application context and gives the screen size.
 */
public class CommonUtil {

    public static String getString(int resId) {
        return MainApplication.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MainApplication.getContext(), resId);
    }

    /**
     * Width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
