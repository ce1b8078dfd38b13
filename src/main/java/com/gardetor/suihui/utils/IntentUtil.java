package com.gardetor.suihui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities, with or without extras.
 */
public class IntentUtil {

    /** Extra keys of startIntentActivity, read by Html5Activity. */
    public static final String TITLE = "TITLE";
    public static final String URL = "URL";

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * The whole bundle becomes the intent's extras, so the target reads getIntent().getExtras().
     */
    public static void startActivityWithExtra(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens a web page screen with its title and url.
     */
    public static void startIntentActivity(Context context, String title, String url, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }
}
