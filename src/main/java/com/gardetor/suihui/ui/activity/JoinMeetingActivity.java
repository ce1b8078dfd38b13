/*
 * Lets the user join a meeting by number under a display name prefilled from stored profile data.
 * A tap first asks the server, through NetUtil.meetingOwn, whether the meeting belongs to this
 * user: if so MeetingAssistant starts it as host, otherwise joinMeeting sends number, password and
 * name to NetUtil.meetJoin. A join reply with sub_code 100008 opens MeetNotStartDialog instead of
 * entering. One progress dialog spans both requests and is dismissed on each failure path and in
 * onDestroy.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.response.LoginResponse;
import com.gardetor.suihui.response.MeetJoinResponse;
import com.gardetor.suihui.response.MeetingOwnResponse;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.ui.dialog.MeetNotStartDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class JoinMeetingActivity extends BaseTitleBarActivity {
    private EditText etmeetingno, etpassword, etname;
    private LinearLayout llpwd;
    private View viewpwd;

    /**
     * Set on each join tap and read again by joinMeeting and the host branch, so both requests use
     * the same number.
     */
    private String meetingNo;
    private String mNeedPwd = "";
    private String mMeetingId = "";
    private String mUsername = "";

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_joinmeeting;
    }

    @Override
    public void initSubView(View view) {
        etmeetingno = (EditText) findViewById(R.id.et_meetingno);
        llpwd = (LinearLayout) findViewById(R.id.ll_pwd);
        etpassword = (EditText) findViewById(R.id.et_password);
        viewpwd = (View) findViewById(R.id.view_pwd);
        etname = (EditText) findViewById(R.id.et_name);
    }

    @Override
    public void initSubEvent() {
    }

    @Override
    public void initSubData(Intent intent) {
        // Name prefill order is the personal-center name, then the login name, then Build.MODEL,
        // so the field is not blank on open; a stored name that is empty falls through to the next
        // source.
        PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(this);
        LoginResponse.ResBean resBean = UserInfoManager.getLoginInfo(this);
        if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getName())) {
            etname.setText(personalInfo.getName());
        } else if (resBean != null && !TextUtils.isEmpty(resBean.getName())) {
            etname.setText(resBean.getName());
        } else {
            etname.setText(Build.MODEL);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.joinmeeting));
    }

    @Override
    protected void onDestroy() {
        ProgressDlgUtil.dismiss();
        super.onDestroy();
    }
    /**
     * Has the public View-argument signature that a layout onClick attribute needs; initSubEvent
     * registers no listener for it.
     */
    public void onClickBtnJoinMeeting(View view){
        // The dialog is raised before validation, so each rejected-input branch below dismisses it
        // itself.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.joinmeeting08));
        //获取会议号
        meetingNo = etmeetingno.getText().toString().trim();
        mUsername = etname.getText().toString().trim();
        //判断会议号
        if (meetingNo.length() == 0) {
            ToastUtil.showToast(JoinMeetingActivity.this, CommonUtil.getString(R.string.joinmeeting02));
            ProgressDlgUtil.dismiss();
        } else if (TextUtils.isEmpty(mUsername)){//判断用户名
            ToastUtil.showToast(JoinMeetingActivity.this, CommonUtil.getString(R.string.joinmeeting06));
            ProgressDlgUtil.dismiss();
        }
        else {
            // Read once and made final so the callback, and the later join request, use the
            // password as it was at the moment of the tap.
            final String password = etpassword.getText().toString().trim();
            NetUtil.meetingOwn(meetingNo, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The message is chosen by checking connectivity when the failure arrives: no
                    // network shows ON_NET_ERROR, otherwise ON_SERVER_ERROR, with the application
                    // context used for the toast.
                    ProgressDlgUtil.dismiss();
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    MeetingOwnResponse meetingOwnResponse = new Gson().fromJson(response, MeetingOwnResponse.class);
                    if (meetingOwnResponse.getCode() == 200) {
                        // An is_own of 0 sends the user through meetJoin with the password; 1
                        // starts the meeting directly with the server-side meeting id and the
                        // number, without the password.
                        int isOwn = meetingOwnResponse.getRes().getIs_own();
                        //该会议不是本人主持，即判断会议是否已开始
                        if (isOwn == 0) {//user
                            joinMeeting(password);
                        } else if (isOwn == 1) {//anchor
                            MeetingAssistant.startMeeting(JoinMeetingActivity.this, meetingOwnResponse.getRes().getId(),
                                    meetingNo, null,null,null);
                        }
                    } else {
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(JoinMeetingActivity.this, meetingOwnResponse.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Second step of the join flow, reached only after meetingOwn reported is_own 0; it relies on
     * meetingNo and mUsername set by the tap.
     */
    private void joinMeeting(final String password) {
        try {
            NetUtil.meetJoin(meetingNo, password, mUsername, new StringCallback() {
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
                        // Even with code 200, sub_code 100008 means not entering: the content and
                        // creator from res go to a dialog and the progress dialog closes; any
                        // other sub_code hands off to MeetingAssistant.joinMeeting with the same
                        // number, name and password.
                        if(meetJoinResponse.getSub_code()==100008){
                            meetNotStart(meetJoinResponse.getRes().getContent(),meetJoinResponse.getRes().getCreator());
                            ProgressDlgUtil.dismiss();
                        }else {
                            MeetingAssistant.joinMeeting(JoinMeetingActivity.this, meetingNo, mUsername, password, null, null, null);
                        }
                    } else {
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(JoinMeetingActivity.this, meetJoinResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions raised while issuing the request; the dialog closes and the
            // stack trace is written to the crash file, with no toast to the user.
            ProgressDlgUtil.dismiss();
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
    }

    //会议未开始
    private void meetNotStart(String content, String creator) {
        // Content and creator are joined with a newline into one message; the Yes button only
        // dismisses the dialog, leaving the user on this screen to try again.
        final MeetNotStartDialog dialog = new MeetNotStartDialog(this,content+"\n"+creator);
        dialog.setYesOnclickListener(new MeetNotStartDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }
}
