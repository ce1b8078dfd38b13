/*
 * Runs the first step of password recovery: the user confirms a phone number, types the code shown
 * in a server-supplied image, asks for an SMS code and then has that code checked. initSubData
 * fills the phone from the launching intent and loads the first image code. sendCode needs a phone
 * and an image code, and it starts a resend countdown before it sends the request. submit needs
 * the phone, the SMS code and the image code, but it sends only the phone and the SMS code to be
 * checked. On a 200 reply it hands the phone to PasswordResetActivity2 and closes this screen.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.AccountInfoBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.CheckCodeResponse;
import com.gardetor.suihui.response.GetImgCodeResponse;
import com.gardetor.suihui.response.SendCodeResponse;
import com.gardetor.suihui.ui.view.VerifyCode;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.MyCountDownTimer2;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.List;

/**
 * 忘记密码页面
 **/
public class PasswordResetActivity extends BaseTitleBarActivity {
    /**
     * sendCode and submit read the image code from etimgcode only; etimagecode gets an icon
     * watcher and nothing else, and mVerifyCode is only ever refreshed from tv_change.
     */
    private EditText etphone,etimgcode,etcode,etimagecode;
    private ImageView ivdelete,ivimgcode;
    private TextView tvrefresh,tvsendcode,tvchange;
    private Button btnsubmit;
    private VerifyCode mVerifyCode;
    /**
     * Null until sendCode passes its checks, and replaced by each such call; the failure callback
     * and onDestroy act on whichever timer is current.
     */
    private MyCountDownTimer2 mTimer;
    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_password_reset;
    }

    @Override
    public void initSubView(View view) {
        etphone = (EditText) findViewById(R.id.et_phone);
        ivdelete = (ImageView) findViewById(R.id.iv_delete);
        etimgcode = (EditText) findViewById(R.id.et_imgcode);
        ivimgcode = (ImageView) findViewById(R.id.iv_imgcode);
        tvrefresh = (TextView) findViewById(R.id.tv_refresh);
        etcode = (EditText) findViewById(R.id.et_code);
        tvsendcode = (TextView) findViewById(R.id.tv_sendcode);
        etimagecode = (EditText) findViewById(R.id.et_imagecode);
        mVerifyCode = (VerifyCode) findViewById(R.id.verify_code);
        tvchange = (TextView) findViewById(R.id.tv_change);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initSubEvent() {
        tvrefresh.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        tvsendcode.setOnClickListener(this);
        tvchange.setOnClickListener(this);
        ivdelete.setOnClickListener(this);
        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swaps the left icon and shows the clear button only while there is text: typing
                // a first digit (length 1) picks iv_pwdreset01 and shows ivdelete, and deleting
                // the last one (length 0) goes back to iv_pwdreset02 and hides it.
                if (charSequence.length() == 0) {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset02, 0, 0, 0);
                    ivdelete.setVisibility(View.GONE);
                } else {
                    etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset01, 0, 0, 0);
                    ivdelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same empty/non-empty icon rule for the SMS code field, without a clear button.
                if (charSequence.length() == 0) {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset04, 0, 0, 0);
                } else {
                    etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset03, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etimgcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // etimgcode and etimagecode share the iv_pwdreset12/13 icon pair.
                if (charSequence.length() == 0) {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                } else {
                    etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etimagecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
                } else {
                    etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void initSubData(Intent intent) {
        // The phone comes from the "PHONE" extra, which may be absent or empty, in which case the
        // field starts blank.
        String phone = intent.getExtras().getString("PHONE");
        etphone.setText(phone);
        // Applies the same icon and clear-button rule as the etphone watcher, so the screen opens
        // in a state that matches the prefilled text.
        if (TextUtils.isEmpty(phone)) {
            etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset02, 0, 0, 0);
            ivdelete.setVisibility(View.GONE);
        } else {
            etphone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset01, 0, 0, 0);
            ivdelete.setVisibility(View.VISIBLE);
        }
        // An image code is fetched on entry because sendCode refuses to run until the user has
        // typed one.
        getImageCode();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.pwdreset01));//找回密码
    }

    private void initData() {
        //获取当前保存的本地账户数据
        String accountstr = PrefUtil.getString(PasswordResetActivity.this,"SP_USER_ACCOUNT","");
        Gson gson = new Gson();
        List<AccountInfoBean> accountInfoList = gson.fromJson(accountstr,new TypeToken<List<AccountInfoBean>>() {}.getType());
        if(accountInfoList!=null&&accountInfoList.size()>0) {
            //将其中第一个账户的账号设置上
            etphone.setText(accountInfoList.get(0).getAccount());
        }
    }

    /**
     *
     * @Description:获取图片验证码
     */
    private void getImageCode() {
        // Any reply other than 200 shows the server message, and a 200 reply with an empty base64
        // string keeps the current picture.
        NetUtil.getImgCode(new NetRequest() {

            @Override
            public void onSuccess(String response, int id) {
                // Parsing and decoding run inside this try, so a malformed reply is logged and
                // saved to the crash file instead of escaping the callback.
                try {
                    Gson gson = new Gson();
                    GetImgCodeResponse mRes = gson.fromJson(response, GetImgCodeResponse.class);
                    if (mRes.getCode() == 200) {
                        if (!TextUtils.isEmpty(mRes.getRes().getBase64())) {
                            ivimgcode.setImageBitmap(ProjectUtil.base64ToBitmap(mRes.getRes().getBase64()));
                        }
                    } else {
                        ToastUtil.showToast(PasswordResetActivity.this, mRes.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so its own handling (presumably the title bar)
        // still runs for ids that this switch ignores.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_delete:
                // Clearing the text fires the etphone watcher with length 0, which resets the icon
                // and hides this button.
                etphone.setText("");
                break;

            case R.id.tv_refresh:
                // Fetches a new image code, which is needed once the user can't read the current
                // one.
                getImageCode();
                break;

            case R.id.tv_sendcode://调用短信验证码
                sendCode();
                break;

            case R.id.tv_change:

                // Only the VerifyCode view changes; it has no effect on etimgcode or the requests.
                mVerifyCode.refresh();

                break;
        }
    }

    private void sendCode() {
        String phone = etphone.getText().toString().trim();
        String imgcode = etimgcode.getText().toString().trim();
        // Checks run in order and only the first failure is shown: no phone, then no image code.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register12));//手机号不能为空
        } else if (TextUtils.isEmpty(imgcode)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register34));
        } else {
            // The countdown starts before the request is sent. It gets the send-code text view and
            // two colours, a blue for the active state and grey.
            mTimer = new MyCountDownTimer2(60000L,1000L,tvsendcode,CommonUtil.getColor(R.color.color_178FFB),Color.GRAY);
            mTimer.start();
            try {
                // "2" is passed as the first argument together with the phone and the typed image
                // code.
                NetUtil.sendCode("2", phone, imgcode, new NetRequest() {

                    @Override
                    public void onSuccess(String response, int id) {
                        Gson gson = new Gson();
                        SendCodeResponse mRes = gson.fromJson(response, SendCodeResponse.class);
                        // On 200 the toast shows the message inside res; on any other code it uses
                        // the top-level msg.
                        if (mRes.getCode() == 200) {
                            ToastUtil.showToast(PasswordResetActivity.this, mRes.getRes().getMsg());
                        } else {

                            ToastUtil.showToast(PasswordResetActivity.this, mRes.getMsg());
                            // cancel() stops the ticks and the direct onFinish() runs the timer's
                            // end handling at once, so after a failed send the user does not have
                            // to wait out the countdown.
                            if (mTimer!=null){
                                mTimer.cancel();
                                mTimer.onFinish();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    private void submit() {
        String phone = etphone.getText().toString().trim();
        String code = etcode.getText().toString().trim();
        String imgcode = etimgcode.getText().toString().trim();
        // The first missing field wins, in this order: phone, SMS code, image code.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register12));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register03));
        } else if (TextUtils.isEmpty(imgcode)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register34));
        } else {
            try {
                // The progress dialog is shown before the request is sent, and the only place in
                // this method that dismisses it is the catch.
                ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
                // Only the SMS code and phone are sent; the image code is required above but not
                // passed.
                NetUtil.checkCode(code, phone, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        Gson gson = new Gson();
                        CheckCodeResponse mRes = gson.fromJson(response, CheckCodeResponse.class);
                        if (mRes.getCode() == 200) {
                            Bundle bundle = new Bundle();
                            // phone is effectively final, so the callback can capture it and
                            // forward it as the "PHONE" extra that PasswordResetActivity2 reads.
                            bundle.putString("PHONE",phone);
                            IntentUtil.startActivityWithExtra(PasswordResetActivity.this, bundle, PasswordResetActivity2.class);
                            // Finishing here removes this screen from the back stack, so going
                            // back from the second step skips it.
                            finish();
                        } else {
                            ToastUtil.showToast(PasswordResetActivity.this, mRes.getMsg());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that may still be running when the screen is destroyed, so it does not
        // keep updating tvsendcode.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
