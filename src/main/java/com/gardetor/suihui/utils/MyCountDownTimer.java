package com.gardetor.suihui.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.gardetor.suihui.R;

/**
 * Locks a button during the countdown and shows the whole seconds left. enable and disable are
 * background resource ids.
 */
public class MyCountDownTimer extends CountDownTimer
{
    private Button btn;
    private int enable;
    private int disable;


    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button btn, int enable, int disable) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.enable = enable;
        this.disable = disable;
    }

    @Override
    public void onTick(long l) {
        //倒计时进行中
        btn.setClickable(false);
        // Integer division truncates: 59,400 ms left shows "59s".
        btn.setText(l / 1000 + "s");
        btn.setBackgroundResource(disable);
    }

    @Override
    public void onFinish() {
        btn.setText(CommonUtil.getString(R.string.retrieve_verify_code));
        btn.setClickable(true);
        btn.setBackgroundResource(enable);
    }
}
