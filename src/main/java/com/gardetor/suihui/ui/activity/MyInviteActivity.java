/*
 * Share sheet for inviting others to a meeting. initData reads the meeting number stored under
 * "SP_MEETING_NO", fetches its details with NetUtil.meetingShare, and builds one text through
 * ProjectUtil.getShareContent into mShareContent. Each tap on an option first checks that text.
 * Until it exists, the tap shows a toast and closes; once it exists, the tap sends the text to
 * WeChat or SMS through ShareSDK, to email through ShareUtil, or to the clipboard, and then
 * closes. As the PlatformActionListener, the activity shows toasts for ShareSDK completion and
 * errors.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.ShareContentBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.MeetingShareResponse;
import com.gardetor.suihui.utils.ClipboardUtil;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ShareUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.HashMap;

public class MyInviteActivity extends BaseActivity implements PlatformActionListener{
    private TextView tvWechat;
    private TextView tvSms;
    private TextView tvEmail;
    private TextView tvCopy;
    private TextView tvCancel;
    /**
     * Stays null until a 200 response arrives; it is never set when no meeting number is stored or
     * the server returns another code.
     */
    private String mShareContent;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        tvWechat = (TextView) findViewById(R.id.tv_wechat);
        tvSms = (TextView) findViewById(R.id.tv_sms);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvent() {
        tvWechat.setOnClickListener(this);
        tvSms.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
       String meetingNo = PrefUtil.getString(this, "SP_MEETING_NO","");
        // With no stored number no request is made, so every option tap takes the toast-and-close
        // path in onClick.
        if(!TextUtils.isEmpty(meetingNo)){
            NetUtil.meetingShare(meetingNo, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingShareResponse res = new Gson().fromJson(response,MeetingShareResponse.class);
                    if (res.getCode() == 200){
                        generateShareContent(res.getRes());
                    }else{
                        ToastUtil.showToast(MyInviteActivity.this, res.getMsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window closes it; this takes effect when the activity uses a
        // dialog-style window.
        setFinishOnTouchOutside(true);
    }

    /**
     * 合成分享内容
     * @param resBean MeetingShareResponse.ResBean
     */
    private void generateShareContent(MeetingShareResponse.ResBean resBean) {
        // Arguments are passed in the order the ShareContentBean constructor expects; swapping two
        // of them would put a field in the wrong place in the text.
        ShareContentBean bean = new ShareContentBean(
                resBean.getName(),
                resBean.getTitle(),
                resBean.getTime(),
                resBean.getMeeting_number(),
                resBean.getPassword(),
                resBean.getTel_meeting_number(),
                resBean.getH323_ip(),
                resBean.getSip(),
                resBean.getLink());

        mShareContent = ProjectUtil.getShareContent(bean);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap before the response arrives, or after a failed request, closes the sheet without
        // sharing anything.
        if(TextUtils.isEmpty(mShareContent)){
            ToastUtil.showToast(this, CommonUtil.getString(R.string.shareinmeeting05));
            this.finish();
            return;
        }

        switch (v.getId()) {
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_sms:
                shortMessage();
                break;
            case R.id.tv_email:
                email();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
        }
        // Cancel has no case and reaches only this line; every other option also closes the sheet
        // right after starting its action.
        finish();
    }

    /**
     * 微信好友分享
     */
    private void wechatShare() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareContent);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行文本分享
        wechat.share(sp);
    }

    /**
     * 短信分享
     */
    public void shortMessage() {
        Platform shortMessage = ShareSDK.getPlatform (ShortMessage.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(mShareContent);
        //打开系统短信界面
        shortMessage.setPlatformActionListener (this);
        shortMessage.share(sp);
    }

    /**
     * 邮件分享
     */
    public void email() {
        // The subject comes from the hostmeeting20 string and the body is the whole share text.
        ShareUtil.sendEmail(this, CommonUtil.getString(R.string.hostmeeting20),mShareContent);
    }

    /**
     * 复制会议链接
     */
    private void copyLink() {
        // Copies the full invitation text, not just the link.
        ClipboardUtil.copy(mShareContent,this);
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Appending "" turns a null message into the text "null" instead of passing null to
        // makeText.
        Toast.makeText(this, throwable.getMessage() + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
