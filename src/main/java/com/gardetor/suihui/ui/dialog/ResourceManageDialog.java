package com.gardetor.suihui.ui.dialog;

import android.content.Context;

import com.gardetor.suihui.R;

/**
 * Confirmation with yes and cancel buttons. Listeners are CommonDialog's.
 */
public class ResourceManageDialog extends CommonDialog {

    /**
     * @param cancelable whether back or an outside touch closes it
     */
    public ResourceManageDialog(Context context, String message, boolean cancelable) {
        super(context, message, context.getString(R.string.dialog_ok), true);
        setCancelable(cancelable);
    }
}
