/*
 * Builds a no-title dialog from dialog_cancel_meet and reports the chosen cancel type through
 * callbacks that the caller sets.
 */
package com.gardetor.suihui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.gardetor.suihui.R;

/**
 * Asks which occurrences of a recurring meeting to cancel. Yes passes the cancel type:
 * 1 = only this occurrence, 2 = all occurrences.
 */
public class CancelMeetDialog extends Dialog implements View.OnClickListener {
    private RadioGroup mRgType;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    /**
     * @param cancelable whether back or an outside touch closes it
     */
    public CancelMeetDialog(Context context, boolean cancelable) {
        super(context, R.style.NoTitleDialog);
        setContentView(R.layout.dialog_cancel_meet);
        // Cancelable controls only back and outside touch; the two buttons are wired either way.
        setCancelable(cancelable);
        mRgType = (RadioGroup) findViewById(R.id.rg_cancel_type);
        findViewById(R.id.btn_dialog_yes).setOnClickListener(this);
        findViewById(R.id.btn_dialog_no).setOnClickListener(this);
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        mYesListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        mNoListener = listener;
    }

    /**
     * Yes and no close the dialog only when their listener is null; when a listener is set, that
     * listener must call dismiss itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_yes && mYesListener != null) {
            // Any checked button other than rb_cancel_all, or none checked (id -1), gives type 1.
            mYesListener.onYesClick(mRgType.getCheckedRadioButtonId() == R.id.rb_cancel_all ? 2 : 1);
        } else if (v.getId() == R.id.btn_dialog_no && mNoListener != null) {
            mNoListener.onNoClick();
        } else {
            dismiss();
        }
    }

    public interface onYesOnclickListener {
        void onYesClick(int type);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
