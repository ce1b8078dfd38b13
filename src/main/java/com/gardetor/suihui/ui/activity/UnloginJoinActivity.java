/*
 * Lets a user who is not logged in join a meeting as a guest. On creation it fetches app init
 * config and keeps the key, secret and domain. When the meeting-number field loses focus, it asks
 * the server whether that meeting needs a password and shows or hides the password row. Tapping
 * join checks the inputs, shows a progress dialog, initializes the meeting SDK with the stored
 * values, then calls meetJoin. That call either shows a "not started" dialog or hands off to
 * MeetingAssistant.joinMeeting, and failure paths dismiss the progress dialog.
 */
package com.gardetor.suihui.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.CheckMeetPwdResponse;
import com.gardetor.suihui.response.MeetJoinResponse;
import com.gardetor.suihui.ui.dialog.MeetNotStartDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class UnloginJoinActivity extends BaseTitleBarActivity {
    private static final String TAG = "UnloginJoinActivity";
    private EditText etmeetnum;
    private EditText etpassword;
    private EditText etname;
    private Button btnjoin;
    private LinearLayout llpwd;
    private View viewpwd;
    private String mMeetnum;
    /**
     * Empty defaults; join overwrites them with the trimmed field text, so an empty password is
     * sent as "".
     */
    private String mPwd = "";
    private String mUsername = "";
    private String mIMEI = "";//手机IMEI号
    private boolean mLoop;

    /**
     * Request code checked in onRequestPermissionsResult to recognise the phone-state permission
     * reply.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;//获取手机IMEI号权限请求

    /**
     * Filled asynchronously by requestNetData. If join is tapped before that reply arrives, SDK
     * init receives these empty strings.
     */
    private String mKey = "";
    private String mSecret = "";
    private String mDomain = "";
    private String mMeetingId = "";//会议ID
    private String mRandomString = "";//随机字符串

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_unlogin_join;
    }

    @Override
    public void initSubView(View view) {
        etmeetnum = (EditText) findViewById(R.id.et_meetnum);
        etpassword = (EditText) findViewById(R.id.et_password);
        llpwd = (LinearLayout) findViewById(R.id.ll_pwd);
        viewpwd = findViewById(R.id.view_pwd);
        etname = (EditText) findViewById(R.id.et_name);
        btnjoin = (Button) findViewById(R.id.btn_join);
    }

    @Override
    public void initSubEvent() {
        btnjoin.setOnClickListener(this);
        // 输完会议号（离开输入框）后查询该会议是否需要密码
        etmeetnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String meetnum = etmeetnum.getText().toString().trim();
                // Checks only on focus loss with a non-empty number, so every blur after an edit
                // issues a fresh request.
                if (!hasFocus && !TextUtils.isEmpty(meetnum)) {
                    checkIsNeedPwd(meetnum);
                }
            }
        });
    }

    @Override
    public void initSubData(Intent intent) {
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.joinmeeting));
    }

    private void getIMEI() {
        // On API 23 and above, without the permission it requests it and returns; the IMEI is then
        // read in onRequestPermissionsResult once the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(MainApplication.mContext,
                    Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
                return;
            }
        }

        TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mIMEI = telephonyMgr.getDeviceId();
    }

    /**
     * 授权结果的回调
     *
     * @param grantResults 是一个授权结果的数组 如果拒绝了就为-1 授权了就是0
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            // An empty result array, which happens when the request is interrupted, is treated
            // like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                mIMEI = telephonyMgr.getDeviceId();
            } else {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.reject_permission));
            }
        }
    }

    /**
     * 检查会议是否需要密码
     *
     * @param meetnum 会议号
     */
    private void checkIsNeedPwd(String meetnum) {
        try {
            NetUtil.checkMeetPwd(meetnum, new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    CheckMeetPwdResponse checkMeetPwdResponse = new Gson().fromJson(result, CheckMeetPwdResponse.class);
                    // A non-200 reply leaves the password row as it was.
                    if (checkMeetPwdResponse.getCode() == 200) {
                        // sub_code 100009：该房间需要密码
                        if (checkMeetPwdResponse.getSub_code() == 100009) {//有密码
                            llpwd.setVisibility(View.VISIBLE);
                            viewpwd.setVisibility(View.VISIBLE);
                        } else {//不需要密码
                            llpwd.setVisibility(View.GONE);
                            viewpwd.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(ex);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }


    private void requestNetData() {
        try {
            NetUtil.init(new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    AppInitResponse appInitResponse = new Gson().fromJson(result, AppInitResponse.class);
                    // On a non-200 reply the key, secret and domain stay empty.
                    if (appInitResponse.getCode() == 200) {
                        mKey = appInitResponse.getRes().getKey();
                        mSecret = appInitResponse.getRes().getSecret();
                        mDomain = appInitResponse.getRes().getDomain();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(ex);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the join button is handled here; every other click is left to the superclass.
        switch (v.getId()) {
            case R.id.btn_join:
                join();
                break;
        }
    }

    /**
     * 点击加入会议
     */
    private void join() {
        // Fields are trimmed, so a name of only spaces counts as empty.
        mMeetnum = etmeetnum.getText().toString().trim();
        mPwd = etpassword.getText().toString().trim();
        mUsername = etname.getText().toString().trim();

        if (TextUtils.isEmpty(mMeetnum)) {
            ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting02));
            return;
        }
        // A name is required but a password is not checked, since whether one is needed is decided
        // by the server.
        if (TextUtils.isEmpty(mUsername)) {
            ToastUtil.showToast(UnloginJoinActivity.this, CommonUtil.getString(R.string.joinmeeting06));
            return;
        }
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.joinmeeting08));
        // The progress dialog stays up until SDK init fails or the meetJoin request finishes;
        // meetJoin runs only after a successful init.
        MeetingAssistant.initZoomSDK(UnloginJoinActivity.this, mKey, mSecret, mDomain, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
                    meetJoin(mUsername);
                } else {
                    ProgressDlgUtil.dismiss();
                }
            }
        });
    }

    private void meetJoin(final String name) {
        try {
            NetUtil.meetJoin(mMeetnum, mPwd, name, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ProgressDlgUtil.dismiss();
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    MeetJoinResponse meetJoinResponse = new Gson().fromJson(response, MeetJoinResponse.class);
                    if (meetJoinResponse.getCode() == 200) {
                        // Sub-code 100008 means the meeting has not started: the dialog shows the
                        // server's message and creator, and the progress dialog is closed.
                        if (meetJoinResponse.getSub_code() == 100008) {//会议未开始
                            meetNotStart(meetJoinResponse.getRes().getContent(), meetJoinResponse.getRes().getCreator());
                            ProgressDlgUtil.dismiss();
                        } else {//加入会议
                            // On this path the progress dialog is left open, and onDestroy closes
                            // it together with the screen.
                            MeetingAssistant.joinMeeting(UnloginJoinActivity.this, mMeetnum, name, mPwd, null, null, null);
                        }
                    } else {
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(UnloginJoinActivity.this, meetJoinResponse.getMsg());
                    }
                }
            });
        } catch (Exception ex) {
            ProgressDlgUtil.dismiss();
            ex.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(ex);
        }
    }

    private void meetNotStart(String content, String owner) {
        // The message and the creator are shown on separate lines.
        final MeetNotStartDialog dialog = new MeetNotStartDialog(UnloginJoinActivity.this, content + "\n" + owner);
        dialog.setYesOnclickListener(new MeetNotStartDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applied after show() so the width set here takes effect on the window now on screen.
        setDialogWindowAttr(dialog, UnloginJoinActivity.this);
    }


    //调节dialog的宽度
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Divides before multiplying in integer arithmetic: a 1080 px screen gives 1080 / 8 = 135,
        // then 135 * 7 = 945 px.
        lp.width = dm.widthPixels / 8 * 7;
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still shown by join, so it does not outlive this screen.
        ProgressDlgUtil.dismiss();
    }
}
