/*
 * Builds a no-title dialog from dialog_probation, hands the typed code to a yes listener set by
 * the caller, and reports a no click to the no listener.
 */
package com.gardetor.suihui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.gardetor.suihui.R;

/**
 * Trial application: the user types a trial code and yes passes it (trimmed, maybe empty).
 */
public class ProbationDialog extends Dialog implements View.OnClickListener {
    private EditText mEtCode;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    /**
     * @param cancelable whether back or an outside touch closes it
     */
    public ProbationDialog(Context context, boolean cancelable) {
        super(context, R.style.NoTitleDialog);
        setContentView(R.layout.dialog_probation);
        // Back and outside touch follow cancelable; the buttons work either way.
        setCancelable(cancelable);
        mEtCode = (EditText) findViewById(R.id.et_probation_code);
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
     * A button with no listener only dismisses. When a listener is set the dialog stays open until
     * that listener dismisses it, so the caller can keep it up after a rejected code.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_yes && mYesListener != null) {
            // Because of the trim, input of only spaces arrives as an empty string, which the
            // caller must check.
            mYesListener.onYesClick(mEtCode.getText().toString().trim());
        } else if (v.getId() == R.id.btn_dialog_no && mNoListener != null) {
            mNoListener.onNoClick();
        } else {
            dismiss();
        }
    }

    public interface onYesOnclickListener {
        void onYesClick(String code);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
