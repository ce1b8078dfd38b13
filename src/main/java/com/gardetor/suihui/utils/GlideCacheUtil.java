package com.gardetor.suihui.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil mInstance;

    public static synchronized GlideCacheUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GlideCacheUtil();
        }
        return mInstance;
    }

    /**
     * Glide clears memory only on the main thread and the disk cache only off it, so the memory
     * part is skipped when called from another thread.
     */
    public void clearImageAllCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }.start();
    }
}
