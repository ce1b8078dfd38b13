/*
 * Runs the second step of password recovery: it takes a new password for the phone number passed
 * in the "PHONE" extra and sends both with NetUtil.changePwd. The eye icon switches the field
 * between masked and plain text and keeps the cursor at the end. Before anything is sent, the
 * password must be non-empty and must pass ProjectUtil.checkPassword. A 200 reply posts an
 * "EVENTBUS_LOGIN" event carrying the phone and closes the screen.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.PwdResetResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 重置密码页面
 **/
public class PasswordResetActivity2 extends BaseTitleBarActivity {

    private EditText etpwd;
    private ImageView ivpwdshow;
    private Button btnsubmit;
    /**
     * Starts false, matching a masked field; each showPwd call flips it before it is applied.
     */
    private boolean isPwdShow = false;
    /**
     * Set once in initSubData and sent unchanged with the new password and in the login event.
     */
    private String mPhone;//从上个页面获取的手机号

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_password_reset2;
    }

    @Override
    public void initSubView(View view) {
        etpwd = (EditText) findViewById(R.id.et_pwd);
        ivpwdshow = (ImageView) findViewById(R.id.iv_pwdshow);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initSubEvent() {
        ivpwdshow.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        etpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the other screen: img_pwd1 while empty, img_pwd2 once there is
                // any character.
                if (charSequence.length()==0) {
                    etpwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd1, 0, 0, 0);
                } else {
                    etpwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd2, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initSubData(Intent intent) {
        // Reads the extra written by PasswordResetActivity.submit after its code check succeeds.
        mPhone = intent.getExtras().getString("PHONE");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.pwdreset01));//找回密码
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_pwdshow:
                showPwd();
                break;
        }
    }

    private void showPwd() {
        // Trace: first tap sets true and shows plain text with the dl_xianshi_anniu icon; a second
        // tap sets false and masks it again.
        isPwdShow = !isPwdShow;
        if (isPwdShow) {
            etpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_xianshi_anniu);
        } else {
            etpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivpwdshow.setImageResource(R.drawable.dl_bu_xianshi_anniu);
        }
        // Puts the cursor after the last character, so for "abc12" it lands at 5 and the user can
        // keep typing after toggling.
        etpwd.setSelection(etpwd.getText().toString().length());//保持光标的后面
    }

    private void submit() {
        String pwd = etpwd.getText().toString().trim();
        // Empty input is reported before the format rule, and the trimmed text is what gets
        // checked and sent.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.mychangepwd04));//密码不能为空
        } else if(!ProjectUtil.checkPassword(pwd)){
            ToastUtil.showToast(this, CommonUtil.getString(R.string.passwordregex));
        } else {
            try {
                ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
                // The progress dialog is dismissed only in the catch below; neither branch of
                // onSuccess closes it.
                NetUtil.changePwd(mPhone, pwd, new NetRequest() {

                    @Override
                    public void onSuccess(String response, int id) {
                        Gson gson = new Gson();
                        PwdResetResponse mRes = gson.fromJson(response, PwdResetResponse.class);
                        if (mRes.getCode()==200) {
                            ToastUtil.showToast(PasswordResetActivity2.this, mRes.getRes());
                            // The string "EVENTBUS_LOGIN" must match what subscribers filter on
                            // for them to receive the phone.
                            EventBus.getDefault().post(new EventItemBean("EVENTBUS_LOGIN", mPhone));//传递登录页面数据
                            finish();
                        } else {
                            ToastUtil.showToast(PasswordResetActivity2.this, mRes.getMsg());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ProgressDlgUtil.dismiss();
            }
        }
    }

}
