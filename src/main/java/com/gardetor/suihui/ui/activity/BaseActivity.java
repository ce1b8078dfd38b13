/*
 * Base for every screen: onCreate sets the layout, then runs initView, initEvent and initData in
 * that order, so each later step can use the views found before it. The static mActivity points to
 * the screen last created or resumed.
 */
package com.gardetor.suihui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 该类功能： 所有页面的基类，依次调用 setContentView、initView、initEvent、initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** 当前显示的页面，网络请求的提示框显示在它上面 */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutResId());
        initView();
        initEvent();
        initData(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that going back to an earlier screen makes it current once more.
        mActivity = this;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData(Intent intent);

    @Override
    public void onClick(View v) {
    }
}
