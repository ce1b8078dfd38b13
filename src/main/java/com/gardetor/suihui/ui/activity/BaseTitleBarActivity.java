/*
 * Gives subclass screens a shared title bar with a left image, a centre title and right text above
 * a content frame. initView inflates the subclass layout from getSubLayoutResId into that frame
 * and hands the inflated view to initSubView. initEvent forwards to initSubEvent, and initData
 * forwards to initSubData and then calls setTitleBar, so setTitleBar can use data loaded by
 * initSubData. A click on the left image finishes the screen.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * 该类功能： 带标题栏的页面基类，子页面的布局放在标题栏下面，点击左侧图片关闭页面
 */
public abstract class BaseTitleBarActivity extends BaseActivity {
    private ImageView ivLeft;
    private TextView tvTitle, tvRight;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_title_bar;
    }

    @Override
    protected void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_title_content);
        // Passing the frame as parent with attachToRoot false gives the sub layout's root
        // FrameLayout layout params; addView on the next line then attaches it.
        View view = getLayoutInflater().inflate(getSubLayoutResId(), content, false);
        content.addView(view);
        ivLeft.setOnClickListener(this);
        initSubView(view);
    }

    @Override
    protected void initEvent() {
        initSubEvent();
    }

    @Override
    protected void initData(Intent intent) {
        initSubData(intent);
        setTitleBar();
    }

    public abstract int getSubLayoutResId();

    public abstract void initSubView(View view);

    public abstract void initSubEvent();

    public abstract void initSubData(Intent intent);

    public abstract void setTitleBar();

    /**
     * The image is set even when hidden, so a later visibility change shows the new image without
     * setting it again.
     */
    public void setLeft_img(boolean isShow, int resId) {
        ivLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivLeft.setImageResource(resId);
    }

    public void setTopTitle(boolean isShow, String title) {
        tvTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
    }

    public void setRight_tv(boolean isShow, String text) {
        tvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvRight.setText(text);
    }

    public ImageView getLeft_img() {
        return ivLeft;
    }

    public TextView getRight_tv() {
        return tvRight;
    }

    @Override
    public void onClick(View v) {
        if (v == ivLeft) {
            finish();
        }
    }
}
