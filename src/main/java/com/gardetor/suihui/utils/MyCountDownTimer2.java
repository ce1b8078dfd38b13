/*
 * Same countdown pattern as MyCountDownTimer, applied to a TextView's text colour instead of a
 * button background.
 */
package com.gardetor.suihui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * Text variant. Both colours go to setTextColor, so they must be color values, not resource
 * ids.
 */
public class MyCountDownTimer2 extends CountDownTimer {

    private TextView textView;
    private int enabledColor;
    private int disabledColor;

    public MyCountDownTimer2(long millisInFuture, long countDownInterval, TextView textView, int enabledColor, int disabledColor) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
    }

    /**
     * Each tick shows whole seconds followed by the retrieve_verify_code2 string, so 9,800 ms left
     * gives 9 and that string. It also blocks clicks and sets the disabled colour.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        //倒计时进行中
        textView.setText(millisUntilFinished / 1000 + CommonUtil.getString(R.string.retrieve_verify_code2));
        textView.setClickable(false);
        textView.setTextColor(disabledColor);
    }

    @Override
    public void onFinish() {
        // Restores the retrieve_verify_code label, clicks and the enabled colour.
        textView.setText(CommonUtil.getString(R.string.retrieve_verify_code));
        textView.setClickable(true);
        textView.setTextColor(enabledColor);
    }
}
