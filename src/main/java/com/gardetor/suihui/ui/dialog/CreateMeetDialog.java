package com.gardetor.suihui.ui.dialog;

import android.content.Context;

/**
 * Meeting conflict message with a yes button (its text given by the caller) and a cancel button.
 * Listeners are CommonDialog's.
 */
public class CreateMeetDialog extends CommonDialog {

    public CreateMeetDialog(Context context, String message, String yesText) {
        super(context, message, yesText, true);
    }
}
