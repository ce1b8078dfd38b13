/*
 * Settings menu where four rows open other screens and the exit row logs out. Logout sends a
 * server request, and only a 200 answer runs exitLogin. That method wipes the image cache, the
 * logs and all stored preferences, then puts back the account and three meeting options. It then
 * ends the socket session, opens the login screen and finishes both this screen and the meeting
 * home screen.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.LogoutResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.GlideCacheUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.SocketNetUtil;
import com.gardetor.suihui.utils.ToastUtil;

public class SettingActivity extends BaseTitleBarActivity {
    // 修改密码、意见反馈、会议设置、关于我们、退出登录
    private RelativeLayout rlchangepwd, rlfeedback, rlmeetset, rlaboutus, rlexit;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initSubView(View view) {
        rlchangepwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
        rlfeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlmeetset = (RelativeLayout) findViewById(R.id.rl_meetset);
        rlaboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rlexit = (RelativeLayout) findViewById(R.id.rl_exit);
    }

    @Override
    public void initSubEvent() {

    }

    @Override
    public void initSubData(Intent intent) {
        // All five rows route to onClick here; initSubEvent is left empty.
        rlchangepwd.setOnClickListener(this);
        rlfeedback.setOnClickListener(this);
        rlmeetset.setOnClickListener(this);
        rlaboutus.setOnClickListener(this);
        rlexit.setOnClickListener(this);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout306));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_changepwd:
                // 跳转到修改密码页面
                IntentUtil.startActivity(SettingActivity.this, MyChangePwdActivity.class);
                break;
            case R.id.rl_feedback:
                // 跳转到意见反馈页面
                IntentUtil.startActivity(SettingActivity.this, FeedbackActivity.class);
                break;
            case R.id.rl_meetset:
                // 跳转到会议设置页面
                IntentUtil.startActivity(SettingActivity.this, MeetingOptionActivity.class);
                break;
            case R.id.rl_aboutus:
                // 跳转到关于我们页面
                IntentUtil.startActivity(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.rl_exit:
                // 退出登录逻辑
                logout();
                break;
        }
    }

    // 调用后台接口，退出登录
    private void logout() {
        // Shown before the request; the catch below closes it if issuing the request throws.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.login03));
        try {
            NetUtil.logout(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    LogoutResponse apiResult = new Gson().fromJson(response, LogoutResponse.class);
                    if (apiResult.getCode() == 200) {
                        exitLogin();
                    } else {
                        ToastUtil.showToast(SettingActivity.this, apiResult.getMsg());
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

    // 退出登录
    private void exitLogin(){
        // 清空Glide缓存
        GlideCacheUtil.getInstance().clearImageAllCache(this);
        // 清空本地日志
        PrintErrorLogUtil.clearLogs();
        // These four values are read before PrefUtil.clear wipes every preference and are written
        // back afterwards, so the account and meeting options outlive logout. Their defaults are
        // "", true, true and false.
        String account = PrefUtil.getString(SettingActivity.this, "SP_USER_ACCOUNT", "");
        boolean fixed = PrefUtil.getBoolean(SettingActivity.this, "MEETINGOPTIONS_FIXED", true);
        boolean joinBeforeHost = PrefUtil.getBoolean(SettingActivity.this, "MEETINGOPTIONS_JBH", true);
        boolean noVideo = PrefUtil.getBoolean(SettingActivity.this, "MEETINGOPTIONS_NO_VIDEO", false);
        PrefUtil.clear(MainApplication.getContext());
        // 结束本账号的 socket 会话，下次登录的主页重新连接并以新用户验证
        SocketNetUtil.disconnectSocket();
        // The first-open flag is set to true after the wipe.
        PrefUtil.putBoolean(SettingActivity.this, "SP_FIRST_OPEN", true);
        PrefUtil.putString(SettingActivity.this, "SP_USER_ACCOUNT", account);
        PrefUtil.putBoolean(SettingActivity.this, "MEETINGOPTIONS_FIXED", fixed);
        PrefUtil.putBoolean(SettingActivity.this, "MEETINGOPTIONS_JBH", joinBeforeHost);
        PrefUtil.putBoolean(SettingActivity.this, "MEETINGOPTIONS_NO_VIDEO", noVideo);
        Bundle bundle = new Bundle();
        bundle.putString("ENTRANCE", "SettingActivity");
        // The login screen is opened with ENTRANCE=SettingActivity as an extra.
        IntentUtil.startActivityWithExtra(this,bundle, LoginActivity.class);
        // This screen and the meeting home screen, reached through its static instance, are both
        // finished, leaving the login screen.
        this.finish();
        // 强制结束会议主页面
        MeetActivity.instance.finish();
    }
}
