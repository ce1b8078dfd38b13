/*
 * Changes the user's password. submit checks the three fields in a fixed order and stops at the
 * first failing check with a toast. It then shows a progress dialog and sends the old, new and
 * confirm values through NetUtil.modifyPwd. On code 200 it shows the server's message, passes the
 * new password to JwtUtil.changePwd and closes the screen; any other code shows the server's msg.
 * onDestroy dismisses the dialog in every case.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.ChangePwdResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.JwtUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;

public class MyChangePwdActivity extends BaseTitleBarActivity {
    private EditText etold;
    private EditText etnew;
    private EditText etnewagain;
    private Button btnfinish;

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.mychangepwd));
    }

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_mychangepwd;
    }

    @Override
    public void initSubView(View contentView) {
        etold = (EditText) findViewById(R.id.et_old);
        etnew = (EditText) findViewById(R.id.et_new);
        etnewagain = (EditText) findViewById(R.id.et_new_again);
        btnfinish = (Button) findViewById(R.id.btn_finish);
    }

    @Override
    public void initSubEvent() {
        // The activity acts as the click listener; its onClick passes the view to super.onClick
        // first and then checks for the finish button.
        btnfinish.setOnClickListener(this);
    }

    @Override
    public void initSubData(Intent intent) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                submit();
                break;
        }
    }

    private void submit() {
        // All three fields are trimmed, so a field of spaces counts as empty and outer spaces
        // never reach the server.
        final String oldpwd = etold.getText().toString().trim();
        final  String pwd = etnew.getText().toString().trim();
        String confirmpwd = etnewagain.getText().toString().trim();
        // Emptiness is checked for all fields before any format check. A new password "abc" with
        // an empty confirm field therefore gets the mychangepwd06 message, not the format message.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd02));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd04));
            return;
        }
        if (TextUtils.isEmpty(confirmpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd06));
            return;
        }
        // Only the new and confirm values go through checkPassword; the old password is checked
        // only for emptiness.
        if (!ProjectUtil.checkPassword(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.passwordregex));
            return;
        }
        if (!ProjectUtil.checkPassword(confirmpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.passwordregex));
            return;
        }
        // Compared after trimming, so "pass1 " and "pass1" count as equal.
        if (!pwd.equals(confirmpwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.passwordreset));
            return;
        }
        // Shown only after every local check has passed; the catch below dismisses it if starting
        // the request throws.
        ProgressDlgUtil.show(this,CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.modifyPwd(oldpwd, pwd, confirmpwd, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ChangePwdResponse res = new Gson().fromJson(response,ChangePwdResponse.class);
                    if(res.getCode() == 200) {
                        ToastUtil.showToast(MyChangePwdActivity.this, res.getRes());
                        // pwd is final so the callback can read it; JwtUtil gets the new value
                        // only after the server accepts it.
                        JwtUtil.changePwd(pwd);
                        finish();
                    }else{
                        ToastUtil.showToast(MyChangePwdActivity.this, res.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ProgressDlgUtil.dismiss();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() after success leads here, so the dialog does not outlive the screen; leaving
        // mid-request also dismisses it.
        ProgressDlgUtil.dismiss();
    }
}
