package com.gardetor.suihui.ui.dialog;

import android.content.Context;

import com.gardetor.suihui.R;

/**
 * Tells that the chosen time is taken, and by whom; one button. Listener is CommonDialog's.
 */
public class MeetOccupyDialog extends CommonDialog {

    public MeetOccupyDialog(Context context, String time, String name) {
        super(context, time + "\n" + context.getString(R.string.occupy_user, name),
                context.getString(R.string.dialog_know), false);
        setTitle(R.string.occupy_title);
    }
}
