/*
 * Displays four live-streaming values passed in through the launching Intent, namely RTMP push
 * address, stream key, player URL and scene-setting URL, each after a localized label, with one
 * copy button per value. initSubData caches the values in fields so onClick can later copy the raw
 * value, without its label, to the clipboard and confirm with a toast.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardetor.suihui.R;
import com.gardetor.suihui.utils.ClipboardUtil;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.ToastUtil;

public class LiveAddressActivity extends BaseTitleBarActivity {
    /**
     * Kept as fields because the copy handlers need the values after initSubData has run.
     */
    private String liveRtmp, liveStreamKey, livePlayerUrl, liveSetUrl;
    private TextView tvAddress01, tvAddress02, tvAddress03, tvAddress04;
    private Button btnCopy01, btnCopy02, btnCopy03, btnCopy04;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_live_address;
    }

    @Override
    public void initSubView(View view) {
        tvAddress01 = (TextView) findViewById(R.id.tv_address01);
        tvAddress02 = (TextView) findViewById(R.id.tv_address02);
        tvAddress03 = (TextView) findViewById(R.id.tv_address03);
        tvAddress04 = (TextView) findViewById(R.id.tv_address04);
        btnCopy01 = (Button) findViewById(R.id.btn_copy01);
        btnCopy02 = (Button) findViewById(R.id.btn_copy02);
        btnCopy03 = (Button) findViewById(R.id.btn_copy03);
        btnCopy04 = (Button) findViewById(R.id.btn_copy04);
    }

    @Override
    public void initSubEvent() {
        btnCopy01.setOnClickListener(this);
        btnCopy02.setOnClickListener(this);
        btnCopy03.setOnClickListener(this);
        btnCopy04.setOnClickListener(this);
    }

    @Override
    public void initSubData(Intent intent) {
        // The Intent must carry extras: getExtras() returns null when there are none, and the
        // getString calls would then throw. A missing key yields null, which the string
        // concatenation below prints as "null".
        Bundle bundle = intent.getExtras();
        liveRtmp = bundle.getString("live_rtmp");
        liveStreamKey = bundle.getString("live_stream_key");
        livePlayerUrl = bundle.getString("live_player_url");
        liveSetUrl = bundle.getString("live_set_url");
        // Label and value are joined with a single space for display, while the matching button
        // copies only the value.
        tvAddress01.setText(CommonUtil.getString(R.string.live_address01) + " " + liveRtmp); // live_rtmp原推流通讯地址
        tvAddress02.setText(CommonUtil.getString(R.string.live_address07) + " " + liveStreamKey); // live_stream_key推流密钥
        tvAddress03.setText(CommonUtil.getString(R.string.live_address02) + " " + livePlayerUrl); // live_player_url直播地址
        tvAddress04.setText(CommonUtil.getString(R.string.live_address03) + " " + liveSetUrl); // live_set_url直播时场景设置
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.live_address));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each case copies the field shown in the row with the same number, so button n maps
            // to TextView n; all four give the same success toast.
            case R.id.btn_copy01: //live_rtmp原推流通讯地址
                ClipboardUtil.copy(liveRtmp, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));//复制成功
                break;
            case R.id.btn_copy02: // live_stream_key推流密钥
                ClipboardUtil.copy(liveStreamKey, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));//复制成功
                break;
            case R.id.btn_copy03: // live_player_url直播地址
                ClipboardUtil.copy(livePlayerUrl, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));//复制成功
                break;
            case R.id.btn_copy04: // live_set_url直播时场景设置
                ClipboardUtil.copy(liveSetUrl, this);
                ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));//复制成功
                break;
            default:
                break;
        }
    }
}
