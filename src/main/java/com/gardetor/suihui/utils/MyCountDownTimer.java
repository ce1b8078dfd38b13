/*
 * Subclass of the platform CountDownTimer whose tick and finish callbacks only restyle the given
 * button.
 */
package com.gardetor.suihui.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.gardetor.suihui.R;

/**
 * Locks a button during the countdown and shows the whole seconds left. The two ids are background
 * resources.
 */
public class MyCountDownTimer extends CountDownTimer
{
    private Button btn;
    private int enabledBackground;
    private int disabledBackground;


    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button btn, int enabledBackground, int disabledBackground) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.enabledBackground = enabledBackground;
        this.disabledBackground = disabledBackground;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //倒计时进行中
        btn.setClickable(false);
        // Integer division drops the fraction, so 59,400 ms left shows "59s".
        btn.setText(millisUntilFinished / 1000 + "s");
        btn.setBackgroundResource(disabledBackground);
    }

    @Override
    public void onFinish() {
        // Finishing restores the retrieve_verify_code label, clickability and the enabled
        // background.
        btn.setText(CommonUtil.getString(R.string.retrieve_verify_code));
        btn.setClickable(true);
        btn.setBackgroundResource(enabledBackground);
    }
}
