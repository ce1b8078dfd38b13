package com.gardetor.suihui.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps one progress dialog for the whole app: a new one replaces the shown one.
 */
public class ProgressDlgUtil {

    private static ProgressDialog mDialog;

    public static void show(Context context, String msg) {
        dismiss();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        // Only the back key closes it, so a stray touch does not hide a running request.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Safe to call when nothing is shown.
     */
    public static void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
