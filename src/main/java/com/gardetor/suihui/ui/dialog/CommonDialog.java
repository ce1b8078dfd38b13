package com.gardetor.suihui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * Tip dialog with a title, a message, a yes button and an optional no button. A button whose
 * listener is not set only closes the dialog. The other plain tip dialogs extend this class and
 * share its listener interfaces.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    /**
     * @param showNo whether the no (cancel) button is shown
     */
    public CommonDialog(Context context, String content, String yesText, boolean showNo) {
        super(context, R.style.NoTitleDialog);
        setContentView(R.layout.dialog_common);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        Button yes = (Button) findViewById(R.id.btn_dialog_yes);
        yes.setText(yesText);
        yes.setOnClickListener(this);
        View no = findViewById(R.id.btn_dialog_no);
        no.setVisibility(showNo ? View.VISIBLE : View.GONE);
        no.setOnClickListener(this);
    }

    // 标题显示在布局里（主题无标题栏）
    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        mYesListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        mNoListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_yes && mYesListener != null) {
            mYesListener.onYesClick();
        } else if (v.getId() == R.id.btn_dialog_no && mNoListener != null) {
            mNoListener.onNoClick();
        } else {
            dismiss();
        }
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
