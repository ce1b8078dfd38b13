/*
 * Shows three toggles backed by preference flags. Their values are read in initSubData and written
 * back in onDestroy, so changes are saved only when the screen is destroyed. The video toggle is
 * stored inverted under "MEETINGOPTIONS_NO_VIDEO". A meetingInfo request decides whether the
 * fixed-number row and its divider are shown.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.MeetingBaseInfoResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;

public class MeetingOptionActivity extends BaseTitleBarActivity {
    private ToggleButton tbOnVideo;
    private ToggleButton tbFixed;
    private ToggleButton tbJbh;
    private LinearLayout llfixed;
    private View viewfixed;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_meeting_option;
    }

    @Override
    public void initSubView(View contentView) {
        // These lookups go through the activity rather than contentView, so they rely on the
        // content already being attached.
        llfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        tbOnVideo = (ToggleButton) findViewById(R.id.tb_onvideo);
        viewfixed = (View) findViewById(R.id.view_fixed);
        tbFixed = (ToggleButton) findViewById(R.id.tb_fixed);
        tbJbh = (ToggleButton) findViewById(R.id.tb_jbh);
    }

    @Override
    public void initSubEvent() {

    }

    @Override
    public void initSubData(Intent intent) {
        // The request is asynchronous; the toggles below are set at once, without waiting for the
        // response.
        requestNetData();
        // With the flag defaulting to false, video starts on; the other two flags default to true,
        // so those toggles start checked.
        tbOnVideo.setChecked(!PrefUtil.getBoolean(this,"MEETINGOPTIONS_NO_VIDEO",false));
        tbFixed.setChecked(PrefUtil.getBoolean(this,"MEETINGOPTIONS_FIXED",true));
        tbJbh.setChecked(PrefUtil.getBoolean(this,"MEETINGOPTIONS_JBH",true));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.setting06));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Inverted on save to match the read: a checked video toggle stores false under the
        // no-video key.
        PrefUtil.putBoolean(this,"MEETINGOPTIONS_NO_VIDEO",!tbOnVideo.isChecked());
        PrefUtil.putBoolean(this,"MEETINGOPTIONS_FIXED",tbFixed.isChecked());
        PrefUtil.putBoolean(this,"MEETINGOPTIONS_JBH",tbJbh.isChecked());
    }
    private void requestNetData(){
        try {
            NetUtil.meetingInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        // Only a value of 1 reveals the row and divider. Nothing here hides them,
                        // so any other value leaves them as the layout defines them.
                        if (resp.getRes().getFixed_meeting_num()==1){
                            llfixed.setVisibility(View.VISIBLE);
                            viewfixed.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showToast(MeetingOptionActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the request are logged to file and shown as a server
            // error.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }
}
