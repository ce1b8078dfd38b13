package com.gardetor.suihui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * Text variant. enable and disable go to setTextColor, so they must be color values, not resource
 * ids.
 */
public class MyCountDownTimer2 extends CountDownTimer {

    private TextView textView;
    private int enable;
    private int disable;

    public MyCountDownTimer2(long millisInFuture, long countDownInterval, TextView textView, int enable, int disable) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.enable = enable;
        this.disable = disable;
    }

    @Override
    public void onTick(long l) {
        //倒计时进行中
        textView.setText(l / 1000 + CommonUtil.getString(R.string.retrieve_verify_code2));
        textView.setClickable(false);
        textView.setTextColor(disable);
    }

    @Override
    public void onFinish() {
        textView.setText(CommonUtil.getString(R.string.retrieve_verify_code));
        textView.setClickable(true);
        textView.setTextColor(enable);
    }
}
