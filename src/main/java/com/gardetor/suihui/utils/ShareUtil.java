package com.gardetor.suihui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gardetor.suihui.R;

/**
 * Shares text through other apps.
 */
public class ShareUtil {

    /**
     * Opens a mail app with the subject and body filled in; toasts when no mail app is installed.
     */
    public static void sendEmail(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.no_email_app));
        }
    }
}
