/*
 * Shows one booked meeting, fetched by the ID intent extra, and lets the user change its start
 * time and duration, share its invitation text, and start or cancel it. initData requests the user
 * type and the meeting detail. The detail response fills the read-only rows and stores the values
 * that sharing, starting and duration picking read later. On the first load it reveals the edit,
 * share and bottom buttons only for detail type 1. A single onClick handles every tap, including
 * taps inside the share sheet and the duration dialog, because those views register this activity
 * as their listener. Editing swaps the time display layout for the time edit layout; a plain
 * successful save reloads the detail and swaps back.
 */
package com.gardetor.suihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;
import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.bean.ShareContentBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.CheckUserTypeResponse;
import com.gardetor.suihui.response.MeetDetailEditResponse;
import com.gardetor.suihui.response.MeetDetailResponse;
import com.gardetor.suihui.response.MeetingRemoveResponse;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.ui.dialog.CancelMeetDialog;
import com.gardetor.suihui.ui.dialog.CreateMeetDialog;
import com.gardetor.suihui.ui.dialog.MeetOccupyDialog;
import com.gardetor.suihui.utils.ClipboardUtil;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.DateUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约会议详情
 */
public class MeetDetailActivity extends BaseActivity implements PlatformActionListener{
    private TextView tvcanceledit, tvsave;//取消，保存
    private ImageButton ibreturn, ibshare;//返回，分享
    private ImageButton ibedit;//编辑
    private TextView tvmeetnum, tvtitle, tvpwd;//会议号，会议标题，会议密码
    private LinearLayout lltime1, lltime2;//时间显示layout，时间编辑layout
    private TextView tvstart1, tvstart2;//开始时间
    private LinearLayout llstart2;
    private LinearLayout llduration2;
    private TextView tvduration1, tvduration2;//时长
    private TextView tvroomnum;//会议室容量
    private LinearLayout llloop;
    private View viewloop;//循环会议
    private TextView tvloop;
    private View viewloopenddate;//循环会议结束日期
    private LinearLayout llloopenddate;
    private TextView tvloopenddate;
    private TextView tvname;//创建者
    private View viewh323;//H323
    private LinearLayout llh323;
    private TextView tvh323;
    private View viewstore;//云端录制
    private LinearLayout llstore;
    private TextView tvstore;
    private View viewcmr;//自动录制
    private LinearLayout llcmr;
    private TextView tvcmr;
    private View viewtelconf;//电话会议
    private LinearLayout lltelconf;
    private TextView tvtelconf;
    private View viewfixed;//固定会议
    private LinearLayout llfixed;
    private TextView tvfixed;
    private TextView tvjbh;//加入主持人前
    private View viewlive,viewwebinar;//直播
    private LinearLayout lllive,llwebinar;
    private TextView tvlive,tvwebinar;
    private Button btnfinish;//取消或开始会议按钮
    /**
     * A new bottom sheet is built on every selectDuration call and replaces this reference. Its
     * confirm listener reads the two pickers below.
     */
    private BottomSheetDialog mDurationDialog;
    private NumberPicker dialogNpHour;
    private NumberPicker dialogNpMinute;
    private TextView dialogTvTitle, dialogTvSure, dialogTvCancel;
    /**
     * Hour labels built from the detail response's time list, one per entry with the hour unit
     * appended. Picker index i shows mHours[i], so a successful detail load must fill this array
     * before the duration dialog opens.
     */
    private String[] mHours;
    /**
     * Minute labels, rebuilt on every picker initialisation with exactly two entries: zero and
     * thirty minutes.
     */
    private String[] mMinutes;

    /**
     * Start time text sent by saveData; it is copied from the edit row only when a save passes the
     * zero-duration check.
     */
    private String mStartTime = "";
    /**
     * Duration in whole minutes as a string, produced by timeToMinute from the edit row text at
     * save time.
     */
    private String mDuration = "";
    /**
     * Detail id read from the launching intent and used for the detail, update and remove
     * requests. startMeeting instead receives mMeetingId.
     */
    private String mId;
    private String mMeetnum;//会议号

    /**
     * Assigned only when the user type response has code 200.
     */
    private int mUserType;//用户类型(登录用户)
    private TimePickerDialog mTimePickDialog;

    /**
     * Meeting id from the detail response, passed to MeetingAssistant.startMeeting together with
     * mMeetnum.
     */
    private String mMeetingId = "";
    private String mShareLink = "";//分享会议链接
    private String mTelNo = "";//分享电话入会号码
    /**
     * Every mShare field is copied from the detail response and later packed into a
     * ShareContentBean by getShareContent. Until a load succeeds they keep their initial values.
     */
    private String mShareIp = "";
    private String mShareSip = "";
    private String mShareTitle = "";
    private String mShareStartTime = "";
    private String mSharePwd;
    private String mShareH323;
    /**
     * Invitation text rebuilt each time the share sheet opens. The WeChat text share, the QQ text
     * share and the copy action all use this same string.
     */
    private String mShareText = "";
    /**
     * Set to null by its dismiss listener, which is why every share handler checks for null before
     * dismissing.
     */
    private BottomSheetDialog mShareDialog;//底部弹框
    private TextView tvWechat, tvQQ, tvCopy, tvCancel;
    /**
     * Time type from the detail response. Value 1 makes the bottom button start the meeting and
     * blocks editing; any other value makes it cancel the meeting.
     */
    private int mTimeType;

    /**
     * True until the first code-200 detail response. A reload after saving therefore skips the
     * button reveal, and finishEdit restores those buttons instead.
     */
    private boolean isFirstEnter = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_meet_detail;
    }

    @Override
    protected void initView() {
        tvcanceledit = (TextView) findViewById(R.id.tv_canceledit);
        tvsave = (TextView) findViewById(R.id.tv_save);
        ibreturn = (ImageButton) findViewById(R.id.ib_return);
        ibedit = (ImageButton) findViewById(R.id.ib_edit);
        ibshare = (ImageButton) findViewById(R.id.ib_share);
        tvmeetnum = (TextView) findViewById(R.id.tv_meetnum);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvpwd = (TextView) findViewById(R.id.tv_pwd);
        tvstart1 = (TextView) findViewById(R.id.tv_start1);
        tvduration1 = (TextView) findViewById(R.id.tv_duration1);
        lltime1 = (LinearLayout) findViewById(R.id.ll_time1);
        tvstart2 = (TextView) findViewById(R.id.tv_start2);
        llstart2 = (LinearLayout) findViewById(R.id.ll_start2);
        tvduration2 = (TextView) findViewById(R.id.tv_duration2);
        llduration2 = (LinearLayout) findViewById(R.id.ll_duration2);
        lltime2 = (LinearLayout) findViewById(R.id.ll_time2);
        tvroomnum = (TextView) findViewById(R.id.tv_roomnum);
        llloop = (LinearLayout) findViewById(R.id.ll_loop);
        tvloop = (TextView) findViewById(R.id.tv_loop);
        viewloop = findViewById(R.id.view_loop);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = (LinearLayout) findViewById(R.id.ll_loopenddate);
        tvloopenddate = (TextView) findViewById(R.id.tv_loopenddate);
        tvname = (TextView) findViewById(R.id.tv_name);
        viewh323 = findViewById(R.id.view_h323);
        llh323 = (LinearLayout) findViewById(R.id.ll_h323);
        tvh323 = (TextView) findViewById(R.id.tv_h323);
        viewstore = findViewById(R.id.view_store);
        llstore = (LinearLayout) findViewById(R.id.ll_store);
        tvstore = (TextView) findViewById(R.id.tv_store);
        viewcmr = findViewById(R.id.view_cmr);
        llcmr = (LinearLayout) findViewById(R.id.ll_cmr);
        tvcmr = (TextView) findViewById(R.id.tv_cmr);
        viewtelconf = findViewById(R.id.view_telconf);
        lltelconf = (LinearLayout) findViewById(R.id.ll_telconf);
        tvtelconf = (TextView) findViewById(R.id.tv_telconf);
        viewfixed = findViewById(R.id.view_fixed);
        llfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        tvfixed = (TextView) findViewById(R.id.tv_fixed);
        tvjbh = (TextView) findViewById(R.id.tv_jbh);
        viewlive=findViewById(R.id.view_live);
        lllive=(LinearLayout)findViewById(R.id.ll_live);
        tvlive=(TextView)findViewById(R.id.tv_live);
        viewwebinar=findViewById(R.id.view_webinar);
        llwebinar=(LinearLayout)findViewById(R.id.ll_webinar);
        tvwebinar=(TextView)findViewById(R.id.tv_webinar);
        btnfinish = (Button) findViewById(R.id.btn_finish);

        // The screen starts in display mode, with edit, share and the bottom button hidden until
        // the detail response decides whether they apply.
        lltime1.setVisibility(View.VISIBLE);
        lltime2.setVisibility(View.GONE);
        ibedit.setVisibility(View.GONE);
        ibshare.setVisibility(View.GONE);
        btnfinish.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        // Every listener here is this activity; the overridden onClick routes each tap by view id.
        tvcanceledit.setOnClickListener(this);
        tvsave.setOnClickListener(this);
        ibreturn.setOnClickListener(this);
        ibedit.setOnClickListener(this);
        ibshare.setOnClickListener(this);
        llstart2.setOnClickListener(this);
        llduration2.setOnClickListener(this);
        btnfinish.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
        // The user type check and the detail load are issued one after the other in separate try
        // blocks, with separate callbacks. An exception thrown while issuing the first does not
        // stop the second.
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    // Parsed with Gson. Only code 200 updates mUserType; any other code shows the
                    // server message.
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    if (resp.getCode() == 200) {
                        mUserType = resp.getRes();
                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
        // This line sits outside both try blocks, so the launching intent must carry an extras
        // bundle with an ID string. The Intent parameter is never read, which is why saveData can
        // call initData(null).
        mId = getIntent().getExtras().getString("ID");
        try {
            NetUtil.meetingDetail(mId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    // Every value shown below comes from resp.getRes(). A non-200 code only shows
                    // the message and leaves the screen as it was.
                    MeetDetailResponse resp = new Gson().fromJson(response, MeetDetailResponse.class);
                    if (resp.getCode() == 200) {
                        // The values captured here feed sharing through getShareContent, starting
                        // through mMeetnum, and the duration picker through mHours.
                        mShareLink = resp.getRes().getLink();
                        mTelNo = resp.getRes().getTel_meeting_number();
                        mShareIp = resp.getRes().getH323_ip();
                        mShareSip = resp.getRes().getSip();
                        mShareTitle = resp.getRes().getTitle();
                        mShareStartTime = resp.getRes().getStart_time();
                        mShareH323 = resp.getRes().getH323();
                        mMeetnum = resp.getRes().getMeeting_number();
                        tvmeetnum.setText(resp.getRes().getMeeting_number());
                        tvtitle.setText(resp.getRes().getTitle());

                        String password = resp.getRes().getPassword();
                        mSharePwd = password;
                        // A null or empty password shows the nothave string, while mSharePwd keeps
                        // the raw value for the share text.
                        tvpwd.setText(TextUtils.isEmpty(password) ? CommonUtil.getString(R.string.nothave) : password);

                        tvstart1.setText(resp.getRes().getStart_time());

                        // The display row and the edit row get the same start time, so entering
                        // edit mode begins from the saved value.
                        tvstart2.setText(resp.getRes().getStart_time());
                        // Duration arrives as minutes and is shown as hours and minutes. For
                        // example, 90 becomes 1 plus the hour unit, then 30 plus the minute unit.
                        tvduration1.setText(minute2HourMinute(String.valueOf(resp.getRes().getDuration())));
                        tvduration2.setText(minute2HourMinute(String.valueOf(resp.getRes().getDuration())));
                        tvroomnum.setText(resp.getRes().getRoom_capacity());

                        // ProjectUtil.loopCastById turns the loop code into its label.
                        tvloop.setText(ProjectUtil.loopCastById(resp.getRes().getLoop()));
                        // Any loop value other than "0" reveals the loop end date row. onClick
                        // later uses that row's visibility to tell a recurring meeting from a
                        // single one. Nothing here hides the row again.
                        if (!"0".equals(resp.getRes().getLoop())) {
                            viewloopenddate.setVisibility(View.VISIBLE);
                            llloopenddate.setVisibility(View.VISIBLE);
                            tvloopenddate.setText(resp.getRes().getLoop_end_time());
                        }

                        tvname.setText(resp.getRes().getName());
                        mMeetingId = resp.getRes().getMeeting_id();
                        mTimeType = resp.getRes().getTime_type();

                        setMeetingOptions(resp.getRes());

                        // The button text matches the branch onClick takes for btn_finish: start
                        // for time type 1, cancel otherwise.
                        if (1 == mTimeType) {
                            btnfinish.setText(CommonUtil.getString(R.string.meetdetail13));
                        } else {
                            btnfinish.setText(CommonUtil.getString(R.string.meetdetail09));
                        }

                        // Sized to the response's time list. For a list of 1, 2 and 3, the labels
                        // become 1, 2 and 3 each followed by the hour unit, and picker index 0
                        // maps to the first.
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {
                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }

                        //首次进入且类型为1时显示分享、编辑和底部按钮
                        if (isFirstEnter && resp.getRes().getType() == 1) {
                            ibshare.setVisibility(View.VISIBLE);
                            btnfinish.setVisibility(View.VISIBLE);
                            ibedit.setVisibility(View.VISIBLE);
                        }
                        // Cleared after the first code-200 response whatever its type, so later
                        // reloads leave the toolbar buttons as goEdit or finishEdit set them.
                        isFirstEnter = false;
                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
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
     * Maps each option code in the response to its row. "0" shows the row with the close text and
     * "1" with the open text; "2" or any other value leaves the row's visibility and text as they
     * were. The fixed meeting option also reveals the loop row, and the live row becomes clickable
     * only for "1".
     */
    private void setMeetingOptions(final MeetDetailResponse.ResBean bean) {
        if ("0".equals(bean.getH323())) {
            viewh323.setVisibility(View.VISIBLE);
            llh323.setVisibility(View.VISIBLE);
            tvh323.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getH323())) {
            viewh323.setVisibility(View.VISIBLE);
            llh323.setVisibility(View.VISIBLE);
            tvh323.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getH323())) {

        }

        if ("0".equals(bean.getStorage())) {
            viewstore.setVisibility(View.VISIBLE);
            llstore.setVisibility(View.VISIBLE);
            tvstore.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getStorage())) {
            viewstore.setVisibility(View.VISIBLE);
            llstore.setVisibility(View.VISIBLE);
            tvstore.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getStorage())) {

        }

        if ("0".equals(bean.getCmr())) {
            viewcmr.setVisibility(View.VISIBLE);
            llcmr.setVisibility(View.VISIBLE);
            tvcmr.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getCmr())) {
            viewcmr.setVisibility(View.VISIBLE);
            llcmr.setVisibility(View.VISIBLE);
            tvcmr.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getCmr())) {

        }

        if ("0".equals(bean.getTel_meeting())) {
            viewtelconf.setVisibility(View.VISIBLE);
            lltelconf.setVisibility(View.VISIBLE);
            tvtelconf.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getTel_meeting())) {
            viewtelconf.setVisibility(View.VISIBLE);
            lltelconf.setVisibility(View.VISIBLE);
            tvtelconf.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getTel_meeting())) {

        }

        if ("0".equals(bean.getFixed_metting())) {
            viewloop.setVisibility(View.VISIBLE);
            llloop.setVisibility(View.VISIBLE);
            viewfixed.setVisibility(View.VISIBLE);
            llfixed.setVisibility(View.VISIBLE);
            tvfixed.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getFixed_metting())) {
            viewloop.setVisibility(View.VISIBLE);
            llloop.setVisibility(View.VISIBLE);
            viewfixed.setVisibility(View.VISIBLE);
            llfixed.setVisibility(View.VISIBLE);
            tvfixed.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getFixed_metting())) {

        }

        // The advance option changes only its row's text, never its visibility; codes "0" and "2"
        // both read as closed.
        if ("0".equals(bean.getAdvance())) {
            tvjbh.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getAdvance())) {
            tvjbh.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getAdvance())) {
            tvjbh.setText(CommonUtil.getString(R.string.close));
        }

        if ("0".equals(bean.getLive())) {//关闭
            viewlive.setVisibility(View.VISIBLE);
            lllive.setVisibility(View.VISIBLE);
            tvlive.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getLive())) {//开启
            viewlive.setVisibility(View.VISIBLE);
            lllive.setVisibility(View.VISIBLE);
            tvlive.setText(CommonUtil.getString(R.string.open));
            // For live "1", a trailing drawable is added to the text and the row opens
            // LiveAddressActivity.
            tvlive.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sz_gdan, 0);
            lllive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//打开直播地址页面
                    // The bean is captured as final, so the four live address values passed are
                    // those from the response that set this listener.
                    Bundle bundle = new Bundle();
                    bundle.putString("live_rtmp", bean.getLive_rtmp());
                    bundle.putString("live_stream_key", bean.getLive_stream_key());
                    bundle.putString("live_player_url", bean.getLive_player_url());
                    bundle.putString("live_set_url", bean.getLive_set_url());
                    IntentUtil.startActivityWithExtra(MeetDetailActivity.this, bundle, LiveAddressActivity.class);
                }
            });
        } else if ("2".equals(bean.getLive())) {

        }

        if ("0".equals(bean.getWebinar())) {
            viewwebinar.setVisibility(View.VISIBLE);
            llwebinar.setVisibility(View.VISIBLE);
            tvwebinar.setText(CommonUtil.getString(R.string.close));
        } else if ("1".equals(bean.getWebinar())) {
            viewwebinar.setVisibility(View.VISIBLE);
            llwebinar.setVisibility(View.VISIBLE);
            tvwebinar.setText(CommonUtil.getString(R.string.open));
        } else if ("2".equals(bean.getWebinar())) {

        }
    }

    //参数是分钟 返回X小时X分钟
    private String minute2HourMinute(String duration) {
        // Parses the caller's text as an integer. "150" gives hour 2 and minute 30, producing 2,
        // the hour unit, 30 and the minute unit. "45" gives hour 0, so only 45 and the minute unit
        // are returned. Non-numeric text throws NumberFormatException.
        int time = Integer.parseInt(duration);
        int hour = time / 60;
        int minute = time % 60;
        if (hour == 0) {//如果小时为0则不显示0小时
            return minute + CommonUtil.getString(R.string.meetdetail11);
        } else {//反之显示2小时0分钟
            return hour + CommonUtil.getString(R.string.meetdetail10) + minute + CommonUtil.getString(R.string.meetdetail11);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. This switch then handles the ids this screen registered,
        // including the share sheet options.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_wechat:
                wechatShareText();
                break;

            case R.id.tv_copy:
                copyLink();
                break;

            case R.id.tv_cancel:
                // The share sheet field may already be null after a dismissal, hence the check.
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                break;

            case R.id.btn_finish:
                if (1 == mTimeType) {//如果类型是进行中(可开始)
                    startMeeting(mMeetingId);
                } else {
                    // A visible loop end date row, set in initData when the loop value is not "0",
                    // marks a recurring meeting. A recurring meeting needs the dialog to choose
                    // the cancel type; a single meeting is cancelled with type "0" directly.
                    if (llloopenddate.getVisibility() == View.VISIBLE) {//循环会议
                        showCancelMeetDialog();
                    } else {//非循环会议
                        cancelMeeting("0");
                    }
                }
                break;

            case R.id.tv_canceledit:
                finishEdit();
                break;

            case R.id.tv_save:
                saveData();
                break;

            case R.id.ib_return:
                // Posts the same refresh event as onBackPressed and cancelMeeting, then closes the
                // screen.
                EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
                finish();
                break;

            case R.id.ib_edit:
                // For time type 1, a toast replaces editing and the return skips goEdit.
                if (1 == mTimeType) {
                    ToastUtil.showToast(MeetDetailActivity.this,CommonUtil.getString(R.string.meetdetail14));
                    return;
                }
                goEdit();
                break;

            case R.id.ib_share:
                showBottomDialog();
                break;

            case R.id.ll_start2:
                showTimePickDialog();
                break;

            case R.id.ll_duration2:
                selectDuration();
                break;

            case R.id.tv_qq:
                qqShareText();
                break;
        }
    }

    /**
     * 开始会议
     */
    private void startMeeting(String meetingId) {
        // The progress dialog shown here is not dismissed in this method; onDestroy dismisses it
        // if it is still showing.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
        MeetingAssistant.startMeeting(this, meetingId, mMeetnum, null, null, null);
    }

    /**
     * 选择时长
     */
    private void selectDuration() {
        // A fresh dialog and fresh views are built on each call, so picker positions are not kept
        // between openings.
        mDurationDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mDurationDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        dialogTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        dialogTvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        dialogNpHour = (NumberPicker) view.findViewById(R.id.np_dialog_hour);
        dialogNpMinute = (NumberPicker) view.findViewById(R.id.np_dialog_minute);
        initDurationNumberPicker();
        // The cancel text routes to this activity's onClick.
        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker values are indices into the label arrays. Hour index 1 and minute index 1
                // select mHours[1] and 30 plus the minute unit. timeToMinute later parses the
                // joined text.
                int hour = dialogNpHour.getValue();
                int minute = dialogNpMinute.getValue();
                tvduration2.setText(mHours[hour] + mMinutes[minute]);
                mDurationDialog.dismiss();
            }
        });
        mDurationDialog.setContentView(view);
        mDurationDialog.show();
    }

    /**
     * 初始化时长数据
     */
    private void initDurationNumberPicker() {
        //小时
        dialogNpHour.setDisplayedValues(mHours);
        // The range 0 to length minus one gives exactly one index per hour label.
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        // Both pickers reset to index 0 on every opening, not to the duration currently shown.
        dialogNpHour.setValue(0);
        // Wrapping is off, so scrolling stops at the first and last labels. Blocking descendant
        // focus keeps the picker's inner text field from taking focus for typing.
        dialogNpHour.setWrapSelectorWheel(false);
        dialogNpHour.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(dialogNpHour);

        //分钟
        mMinutes = new String[]{"0" + CommonUtil.getString(R.string.meetdetail11), "30" + CommonUtil.getString(R.string.meetdetail11)};
        // Only zero or thirty minutes can be chosen, so saved durations are whole or half hours.
        dialogNpMinute.setDisplayedValues(mMinutes);
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        dialogNpMinute.setValue(0);
        dialogNpMinute.setWrapSelectorWheel(false);
        dialogNpMinute.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(dialogNpMinute);
    }

    /**
     * 显示取消会议弹框
     */
    private void showCancelMeetDialog() {
        // The type chosen in the dialog is sent as a decimal string to cancelMeeting; choosing no
        // only closes the dialog.
        final CancelMeetDialog dialog = new CancelMeetDialog(this, true);
        dialog.setYesOnclickListener(new CancelMeetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(int type) {
                cancelMeeting("" + type);
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener(new CancelMeetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
        // This dialog is sized by ProjectUtil, while the conflict dialogs use the local
        // setDialogWindowAttr.
        ProjectUtil.setDialogWindowAttr(dialog);

    }

    /**
     * 取消会议
     */
    private void cancelMeeting(String type) {
        // Type is "0" for a single meeting or the dialog's choice for a recurring one. On code 200
        // it shows the server text, posts the list refresh event and closes the screen. Any other
        // code only shows the message.
        try {
            NetUtil.meetingRemove(type, mId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingRemoveResponse resp = new Gson().fromJson(response, MeetingRemoveResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getRes());
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
                        finish();
                    } else {
                        ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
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

    /**
     * 保存修改
     */
    private void saveData() {
        // Reads both edit rows. A duration equal to temp is refused with a toast and no request is
        // sent.
        String starttime = tvstart2.getText().toString().trim();
        String duration = tvduration2.getText().toString().trim();
        // temp is "0" plus the hour unit, then "0" plus the minute unit. This is the text the
        // duration picker writes when a zero hour label and the zero minute label are chosen.
        String temp = 0 + CommonUtil.getString(R.string.meetdetail10) + 0 + CommonUtil.getString(R.string.meetdetail11);
        if (temp.equals(duration)) {
            ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.meetdetail12));
        } else {
            mStartTime = starttime;
            // For example, 1 plus the hour unit followed by 30 plus the minute unit becomes "90".
            mDuration = timeToMinute(duration);
            // Shown before the request. Both conflict branches and the exception path dismiss it.
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            try {
                NetUtil.meetingUpdateInfo(mId, mStartTime, mDuration, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        MeetDetailEditResponse resp = new Gson().fromJson(response, MeetDetailEditResponse.class);
                        if (resp.getCode() == 200) {
                            if (resp.getSub_code() == 50004) {//预约时间冲突
                                ProgressDlgUtil.dismiss();
                                // The conflict dialogs leave edit mode open so another time can be
                                // picked.
                                showMeetOccopyDialog(resp.getRes().getMessage(), resp.getRes().getUserName());
                            } else if (resp.getSub_code() == 100003) {//创建会议时间冲突弹框
                                ProgressDlgUtil.dismiss();
                                showCreateMeetDialog(resp.getRes().getMessage(), resp.getRes().getTime());
                            } else {
                                // On a plain success, the detail is reloaded and the screen
                                // returns to display mode. isFirstEnter is already false, so
                                // finishEdit alone restores the toolbar buttons.
                                ToastUtil.showToast(MeetDetailActivity.this, resp.getRes().getMsg());
                                initData(null);
                                finishEdit();
                            }
                        } else {
                            ToastUtil.showToast(MeetDetailActivity.this, resp.getMsg());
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

    /**
     * 编辑
     */
    private void goEdit() {
        // Hides return, edit, share and the bottom button, so only cancel-edit and save act while
        // the time edit layout is shown. finishEdit reverses each of these eight visibility
        // changes.
        ibreturn.setVisibility(View.GONE);
        ibedit.setVisibility(View.GONE);
        ibshare.setVisibility(View.GONE);
        tvcanceledit.setVisibility(View.VISIBLE);
        tvsave.setVisibility(View.VISIBLE);
        lltime1.setVisibility(View.GONE);
        lltime2.setVisibility(View.VISIBLE);
        btnfinish.setVisibility(View.GONE);
    }

    /**
     * 结束编辑
     */
    private void finishEdit() {
        // Only visibility changes here. The edit rows keep whatever was last picked until initData
        // rewrites them.
        ibreturn.setVisibility(View.VISIBLE);
        ibedit.setVisibility(View.VISIBLE);
        ibshare.setVisibility(View.VISIBLE);
        tvcanceledit.setVisibility(View.GONE);
        tvsave.setVisibility(View.GONE);
        lltime1.setVisibility(View.VISIBLE);
        lltime2.setVisibility(View.GONE);
        btnfinish.setVisibility(View.VISIBLE);
    }

    /**
     * 显示底部分享dialog
     */
    private void showBottomDialog() {
        // A new sheet is built on each call, and its four options route to onClick by id.
        mShareDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mShareDialog.setContentView(view);
        mShareDialog.show();
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mShareDialog = null;
            }
        });
        // The share text is recomputed from the current mShare values on every opening, right
        // after the sheet is shown.
        getShareContent();
    }

    private void getShareContent() {
        // The sender name comes from the stored personal info, or from the device model when none
        // is stored.
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(this);
        String name = null;
        if (resBean == null) {
            name = Build.MODEL;
        } else {
            name = resBean.getName();
        }
        ShareContentBean bean = new ShareContentBean(name, mShareTitle, mShareStartTime, mMeetnum, mSharePwd,
                mTelNo, mShareIp, mShareSip, mShareLink);
        // ProjectUtil formats the bean into the text that every share action and the copy action
        // use.
        mShareText = ProjectUtil.getShareContent(bean);
    }

    /**
     * 微信好友分享
     */
    private void wechatShare(String content, String url) {
        // Webpage share with a fixed title, a decoded drawable as the image and the given url.
        // Results return to onComplete, onError or onCancel because this activity is set as the
        // listener.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(CommonUtil.getString(R.string.hostmeeting20));
        sp.setText(content);
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.oem_icon));
        sp.setUrl(url);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        wechat.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * QQ好友分享
     */
    private void qqShare(String content, String url, String image) {
        // Text-type share that also carries a title url and an image url, with callbacks to this
        // activity.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(CommonUtil.getString(R.string.hostmeeting20));
        sp.setTitleUrl(url);
        sp.setText(content);
        sp.setImageUrl(image);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Sends mShareText as plain text with an empty title. The sheet is dismissed right after
     * share() is called, before any platform callback arrives.
     */
    private void wechatShareText() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行文本分享
        wechat.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Same steps as the WeChat text share, on the QQ platform.
     */
    private void qqShareText() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行文本分享
        qq.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 复制分享内容
     */
    private void copyLink() {
        // Copies the same invitation text, so it matches what the text shares send.
        ClipboardUtil.copy(mShareText, this);
        ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.hostmeeting21));
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Runs for any platform this activity is registered on and shows one success toast.
        ToastUtil.showToast(MeetDetailActivity.this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        Toast.makeText(MeetDetailActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * A cancelled share shows nothing.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 显示会议被占用dialog
     */
    private void showMeetOccopyDialog(String time, String name) {
        // saveData passes the response message as the time argument and the user name as name.
        // Pressing yes only closes the dialog.
        final MeetOccupyDialog dialog = new MeetOccupyDialog(this, time, name);
        dialog.setYesOnclickListener(new MeetOccupyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
        setDialogWindowAttr(dialog, MeetDetailActivity.this);
    }

    /**
     * 显示创建会议dialog1
     */
    private void showCreateMeetDialog(String message, String time) {
        // The message and time are joined with a blank line into one text. Both buttons only close
        // the dialog.
        final CreateMeetDialog dialog = new CreateMeetDialog(this, message + "\n\n" + time, CommonUtil.getString(R.string.dialog02));
        dialog.setYesOnclickListener(new CreateMeetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener(new CreateMeetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        setDialogWindowAttr(dialog, MeetDetailActivity.this);
    }

    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Sets the width to seven eighths of the display width, dividing first. A 1080-pixel
        // display gives 1080/8 = 135, times 7 = 945 pixels. A 1081-pixel display also gives 945,
        // because integer division drops the remainder. Height is left unchanged.
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (displaymetrics.widthPixels / 8) * 7;
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 显示时间选择框
     */
    public void showTimePickDialog() {
        // The edit row text is expected to be a date, a space, then a time. The part before the
        // first space is compared with today's date.
        String temp = tvstart2.getText().toString().trim();
        String meettime = temp.split(" ")[0];
        String currtime = DateUtil.getYMD(System.currentTimeMillis());
        long minMillseconds;
        if (DateUtil.isDateOneBigger(meettime, currtime)) {//如果编辑日期大于当天
            // A future date allows any time from that day's midnight. Otherwise the lower bound
            // comes from DateUtil.getSpecialTime().
            minMillseconds = DateUtil.data2Millseconds(meettime + " 00:00:00");
        } else {
            minMillseconds = DateUtil.getSpecialTime();
        }
        long end = 3155731200000L; //最大可选到2070年
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A new picker is built each time. It starts at the current edit-row time, offers hours
        // and minutes only within the bounds above, and delivers the choice to mOnDateSetListener.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setTitleStringId(CommonUtil.getString(R.string.select_time))
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(end)
                .setCurrentMillseconds(DateUtil.data2Millseconds(temp))
                .setType(Type.HOURS_MINS)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener)
                .build();
        // Shown as a fragment through the support fragment manager under the tag year_month_day.
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Kept in a field and passed through setCallBack. It ignores year, month, day and position and
     * uses only the milliseconds.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
            // Writes the formatted hour and minute with ":00" appended as seconds. The next
            // opening parses this text back through DateUtil.data2Millseconds, and saveData sends
            // it as the start time.
            tvstart2.setText(DateUtil.getHourMinute(millseconds) + ":00");
        }
    };

    /**
     * 判断是否是中文
     */
    private boolean isZh() {
        // Tests the language code with endsWith, so "zh" matches.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * 返回时通知刷新预约会议列表
     */
    @Override
    public void onBackPressed() {
        // The refresh event is posted after the default back handling runs.
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
    }

    /**
     * Reverses the label format. With the hour unit present, 2 plus the hour unit, 30 and the
     * minute unit splits on the hour unit into 2 and 30 plus the minute unit. That second part
     * splits on the minute unit into 30, giving 2*60+30 = "150". Without the hour unit, 45 plus
     * the minute unit gives "45" directly. String.split treats both unit strings as regular
     * expressions.
     */
    private String timeToMinute(String duration) {
        String minutes = "";
        if (duration.contains(CommonUtil.getString(R.string.meetdetail10))) {//有时间X小时
            String[] hourParts = duration.split(CommonUtil.getString(R.string.meetdetail10));
            String[] minuteParts = hourParts[1].split(CommonUtil.getString(R.string.meetdetail11));
            minutes = String.valueOf(Integer.parseInt(hourParts[0]) * 60 + Integer.parseInt(minuteParts[0]));
        } else {
            String[] minuteParts = duration.split(CommonUtil.getString(R.string.meetdetail11));
            minutes = minuteParts[0];
        }
        return minutes;
    }

    /**
     * 设置NumberPicker分隔线的颜色值
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Reaches private NumberPicker fields by reflection, looking each one up by name. If a
        // name is absent on the running platform, its loop finds nothing and that setting keeps
        // the default.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // Replaces the divider drawable with a solid ColorDrawable of the resource color.
                // Each catch only logs, so the picker still shows.
                pf.setAccessible(true);
                try {
                    //线的颜色
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.color_00A2E1)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
                // Stops at the first matching field.
                break;
            }
        }
        // This loop breaks after setting the height field. The distance field is therefore set
        // only if it comes earlier in the array than the height field, and getDeclaredFields
        // guarantees no order.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    //线的高度
                    pf.set(numberPicker, 3);
                } catch (Exception e) {
                    // This block catches any exception, unlike the other two, which catch three
                    // specific types.
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
                break;
            } else if (pf.getName().equals("mSelectionDividersDistance")) {
                pf.setAccessible(true);
                try {
                    //线的居中距离
                    pf.set(numberPicker, 48);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that startMeeting or saveData may have left showing, so it
        // does not outlive the activity.
        super.onDestroy();
        ProgressDlgUtil.dismiss();
    }
}
