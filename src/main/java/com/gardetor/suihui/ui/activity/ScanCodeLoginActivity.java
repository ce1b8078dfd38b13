/*
 * Asks the user to confirm a login from a scanned QR code and reports the outcome to the caller.
 * The uuid and type arrive as KEY and TYPE extras and are sent by login(). A failed answer is
 * retried after one second on a new thread, up to five attempts in total. Every exit sets
 * RESULT_OK with a QRCODELOGIN extra of CLOSE, LOGINSUCCESS or LOGINFAILED, and a two-minute timer
 * switches the screen to its expired state.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.response.QrCodeLoginResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ScanCodeLoginActivity extends BaseActivity {
    // close
    private TextView tvclose;
    // 二维码已失效
    private TextView tvcodeexpire;
    // 登录
    private TextView tvlogin;
    // 取消
    private TextView tvcancel;
    private String mUuid = "";
    /** Marks the code as expired after two minutes; cancelled when the screen goes. */
    private CountDownTimer mTimer;
    private String mType = "";
    /**
     * Counts failed answers in the current run of attempts; it is reset only on the fifth failure.
     */
    private int mLoginCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scancode_login;
    }

    @Override
    protected void initView() {
        tvclose = (TextView) findViewById(R.id.tv_close);
        tvcodeexpire = (TextView) findViewById(R.id.tv_codeexpire);
        tvlogin = (TextView) findViewById(R.id.tv_login);
        tvcancel = (TextView) findViewById(R.id.tv_cancel);
        mUuid = getIntent().getStringExtra("KEY");
        mType = getIntent().getStringExtra("TYPE");
        // The tick interval equals the total time, so onTick does no work and only onFinish
        // matters.
        mTimer = new CountDownTimer(120000, 120000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                tvcodeexpire.setVisibility(View.VISIBLE);
                tvcancel.setVisibility(View.INVISIBLE);
                tvlogin.setText(CommonUtil.getString(R.string.scancode05));
                // Replacing the listener detaches tvlogin from onClick. After expiry, the button
                // closes with CLOSE instead of sending a login.
                tvlogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("QRCODELOGIN", "CLOSE");
                        setResult(RESULT_OK, intent);
                        ScanCodeLoginActivity.this.finish();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void initEvent() {
        tvclose.setOnClickListener(this);
        tvlogin.setOnClickListener(this);
        tvcancel.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_close:
            // Close and cancel share one result, CLOSE.
            case R.id.tv_cancel:
                Intent intent = new Intent();
                intent.putExtra("QRCODELOGIN", "CLOSE");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_login:
                // The progress dialog stays up across all retries. It is closed only by success,
                // the final failure, onError or the catch.
                ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
                login();
                break;
        }
    }

    private void login() {
        try {
            NetUtil.qrcodeLogin(mType, mUuid, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ProgressDlgUtil.dismiss();
                    // Offline and server failures get different toasts. onError leaves mLoginCount
                    // as it is, so a later tap carries on from the earlier count.
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    QrCodeLoginResponse apiResult = new Gson().fromJson(response, QrCodeLoginResponse.class);
                    if (apiResult.getCode() == 200) {
                        ProgressDlgUtil.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("QRCODELOGIN", "LOGINSUCCESS");
                        setResult(RESULT_OK, intent);
                        ScanCodeLoginActivity.this.finish();
                    } else {
                        // 登录尝试了5次，如果仍然未成功，则登录失败并关闭窗口
                        if (mLoginCount == 4) {
                            ProgressDlgUtil.dismiss();
                            mLoginCount = 0;
                            Intent intent = new Intent();
                            intent.putExtra("QRCODELOGIN", "LOGINFAILED");
                            setResult(RESULT_OK, intent);
                            ScanCodeLoginActivity.this.finish();
                        } else {
                            // Failures one to four raise the count from 0 to 4, each followed by a
                            // retry one second later. The fifth failure finds 4, resets it and
                            // reports LOGINFAILED.
                            mLoginCount++;
                            // The one-second pause runs on a new thread, off the thread that
                            // delivered this answer, and login() is then called from that thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(1000);
                                    login();
                                }
                            }).start();
                        }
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
        ProgressDlgUtil.dismiss();
        // Cancelling keeps onFinish from changing views and listeners after the screen is gone.
        mTimer.cancel();
    }
}
