package com.gardetor.suihui.ui.dialog;

import android.content.Context;

import com.gardetor.suihui.R;

/**
 * Tells that the meeting has not started yet; one button. Listener is CommonDialog's.
 */
public class MeetNotStartDialog extends CommonDialog {

    public MeetNotStartDialog(Context context, String content) {
        super(context, content, context.getString(R.string.dialog_know), false);
        setTitle(R.string.meet_not_start);
    }
}
