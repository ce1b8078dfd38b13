/*
 * Has one action: the start button sets SP_FIRST_OPEN, relaunches SplashActivity and finishes the
 * guide.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.gardetor.suihui.R;
import com.gardetor.suihui.utils.PrefUtil;

/**
 * 首次打开的引导页：记下已打开过，再回到启动页（带着打开应用的会议链接）
 */
public class WelcomeGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_guide_start).setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_guide_start) {
            PrefUtil.putBoolean(this, "SP_FIRST_OPEN", true);
            Intent intent = new Intent(this, SplashActivity.class);
            // Copies the data URI this screen was opened with, so a link that launched the app is
            // carried back to the splash screen; it may be null.
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        }
    }
}
