/*
 * Shows one meeting record's details and lets the user delete it. initSubData reads the ID, STATE
 * and DURATION extras set by the list screen and requests the detail by ID. The reply fills the
 * text fields and stores the server's meeting id in mMeetingId. Delete asks for confirmation in a
 * dialog sized to nine tenths of the screen width, then calls meetingDel with mMeetingId. On
 * success it posts the event the list screen listens for and finishes.
 */
package com.gardetor.suihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.MeetingDelResponse;
import com.gardetor.suihui.response.MeetingInfoResponse;
import com.gardetor.suihui.ui.dialog.ResourceManageDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class MeetRecordDetailActivity extends BaseTitleBarActivity {
    private TextView tvnum;
    private TextView tvtitle;
    private TextView tvcreatetime;
    private LinearLayout llcreatetime;
    private View viewcreatetime;
    private TextView tvstarttime;
    private TextView tvduration;
    private TextView tvtype;
    private TextView tvh323;
    private LinearLayout llh323;
    private View viewh323;
    private TextView tvcreator;
    private TextView tvdelete;

    /**
     * mId selects which detail to fetch. mMeetingId is the id returned inside that detail and is
     * the one delete sends, so it is set only after a detail reply with code 200.
     */
    private String mId;
    private String mState;
    private String mDuration;
    private String mMeetingId;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_meetrecord_detail;
    }

    @Override
    public void initSubView(View view) {
        tvnum = (TextView) findViewById(R.id.tv_num);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvcreatetime = (TextView) findViewById(R.id.tv_createtime);
        llcreatetime = (LinearLayout) findViewById(R.id.ll_createtime);
        viewcreatetime = findViewById(R.id.view_createtime);
        tvstarttime = (TextView) findViewById(R.id.tv_starttime);
        tvduration = (TextView) findViewById(R.id.tv_duration);
        tvtype = (TextView) findViewById(R.id.tv_type);
        tvh323 = (TextView) findViewById(R.id.tv_h323);
        llh323 = (LinearLayout) findViewById(R.id.ll_h323);
        viewh323 = findViewById(R.id.view_h323);
        tvcreator = (TextView) findViewById(R.id.tv_creator);
        tvdelete = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void initSubEvent() {
        tvdelete.setOnClickListener(this);
    }

    @Override
    public void initSubData(Intent intent) {
        mId = intent.getExtras().getString("ID");
        mState = intent.getExtras().getString("STATE");
        mDuration = intent.getExtras().getString("DURATION");
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true,CommonUtil.getString(R.string.meetrecorddetail));
    }

    private void requestNetData() {
        try {
            NetUtil.meetingRecordDetail(mId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingInfoResponse meetingInfoResponse = new Gson().fromJson(response, MeetingInfoResponse.class);
                    if (meetingInfoResponse.getCode()==200) {
                        // The H.323 row and its divider are made visible only when h323 is "1";
                        // otherwise they keep their layout visibility.
                        if ("1".equals(meetingInfoResponse.getRes().getH323())) {
                            llh323.setVisibility(View.VISIBLE);
                            viewh323.setVisibility(View.VISIBLE);
                            tvh323.setText(meetingInfoResponse.getRes().getH323_ip());
                        }
                        // A meeting_type of "1" gets the order label and also shows the
                        // create-time row. Any other value gets the immediate label.
                        if ("1".equals(meetingInfoResponse.getRes().getMeeting_type())) {
                            llcreatetime.setVisibility(View.VISIBLE);
                            viewcreatetime.setVisibility(View.VISIBLE);
                            tvcreatetime.setText(meetingInfoResponse.getRes().getCreate_time());
                            tvtype.setText(CommonUtil.getString(R.string.order));
                        }else {
                            tvtype.setText(CommonUtil.getString(R.string.immediate));
                        }
                        tvnum.setText(meetingInfoResponse.getRes().getMeeting_number());
                        tvtitle.setText(meetingInfoResponse.getRes().getTitle());
                        tvstarttime.setText(meetingInfoResponse.getRes().getStart_time());
                        // For STATE "1", the duration text passed from the list is shown as it is.
                        // Otherwise the server's duration, in minutes, is converted by
                        // minute2HourMinute.
                        if ("1".equals(mState)) {
                            tvduration.setText(mDuration);
                        }else {
                            tvduration.setText(minute2HourMinute(String.valueOf(meetingInfoResponse.getRes().getDuration())));
                        }
                        tvcreator.setText(meetingInfoResponse.getRes().getName());
                        mMeetingId = meetingInfoResponse.getRes().getId();
                    }else {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, meetingInfoResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog held by ProgressDlgUtil when this screen is destroyed.
        ProgressDlgUtil.dismiss();
    }

    /**
     * Splits whole minutes into hours and minutes with unit labels. 135 gives 2, the hour label,
     * 15 and the minute label; 45 gives only 45 and the minute label. Text that is not a number
     * makes parseInt throw NumberFormatException.
     */
    private String minute2HourMinute(String duration) {
        int temp = Integer.parseInt(duration);
        int hour = temp/60;
        int minute = temp%60;
        if (hour==0) {
            return minute+ CommonUtil.getString(R.string.meetdetail11);
        }else {
            return hour+ CommonUtil.getString(R.string.meetdetail10)+minute+ CommonUtil.getString(R.string.meetdetail11);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_delete:
                showDeleteDialog();
                break;
        }
    }

    private void deleteRecord() {
        try {
            NetUtil.meetingDel(mMeetingId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingDelResponse meetingDelResponse = new Gson().fromJson(response, MeetingDelResponse.class);
                    if (meetingDelResponse.getCode()==200) {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, meetingDelResponse.getRes());
                        // The event id must equal the string that the list screen's
                        // onEventMainThread checks; that handler then reloads page 1. finish
                        // follows, so the user lands back on the reloaded list.
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRECORD"));
                        finish();
                    }else {
                        ToastUtil.showToast(MeetRecordDetailActivity.this, meetingDelResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Yes dismisses the dialog and then deletes; No only dismisses.
     */
    private void showDeleteDialog() {
        final ResourceManageDialog dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.meetrecorddetail05),true);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                deleteRecord();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is applied after show, once the dialog's window has been set up.
        setDialogWindowAttr(dialog, this);
    }


    /**
     *   设置Window属性
     */

    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer division runs before the multiply. A width of 1080 px gives 108*9 = 972, and
        // 1085 px also gives 972.
        lp.width = dm.widthPixels/10*9;
        dlg.getWindow().setAttributes(lp);
    }
}
