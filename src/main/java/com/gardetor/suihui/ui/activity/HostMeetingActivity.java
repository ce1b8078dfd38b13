/*
 * Builds a screen for creating a meeting that either starts now or is scheduled for a chosen time,
 * optionally recurring. initSubData calls checkUserType. A type-1 user gets the form, and
 * requestNetData then reveals option rows from server flags, builds the duration labels and calls
 * checkResource to load the remaining room capacity into mCount; a type-2 user is sent to
 * BoundCompanyActivity. Picking a start time switches the form between immediate mode (the label
 * equals hostmeeting07) and scheduled mode, and re-queries capacity. submit validates the form and
 * sends NetUtil.current, forward or recurringMeetCreate, then branches on sub_code into a confirm
 * dialog, starting the meeting, the live address screen or a share sheet whose buttons finish the
 * activity.
 */
package com.gardetor.suihui.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.gardetor.suihui.response.CheckResourceResponse;
import com.gardetor.suihui.response.CheckUserTypeResponse;
import com.gardetor.suihui.response.CreateMeetingResponse;
import com.gardetor.suihui.response.MeetingBaseInfoResponse;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.response.RecurringMeetCreateResponse;
import com.gardetor.suihui.ui.dialog.CommonDialog;
import com.gardetor.suihui.ui.dialog.CreateMeetDialog;
import com.gardetor.suihui.utils.ClipboardUtil;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.DateUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlatformActionListener so that the ShareSDK platforms used in wechatShare and qqShare
 * report their results to onComplete, onError and onCancel.
 */
public class HostMeetingActivity extends BaseTitleBarActivity implements PlatformActionListener {

    private ScrollView mysvRoot;
    private EditText myetMeetTitle;
    private ToggleButton mytbPwd;
    private LinearLayout myllPwd;
    private EditText myetPwd;
    private LinearLayout myllStartTime;
    private TextView mytvStartTime;
    private LinearLayout mylldetail;
    private LinearLayout myllduration;
    private TextView mytvduration;
    private TextView mytvremain;
    private EditText myettyperesource01;
    private ImageView myivdelete01;
    private View myviewcircle;
    private LinearLayout myllcircle;
    private TextView mytvcircle;
    private View viewloopenddate;
    private LinearLayout llloopenddate;
    private TextView tvloopenddate;
    private LinearLayout myllfangshu02;
    private TextView mytvremain02;
    private View myviewfangshu02;
    private LinearLayout myllroomtype;
    private EditText myettyperesource02;
    private ImageView myivdelete02;
    private View myviewroomtype;
    private Button btnstartmeeting;
    private ToggleButton mytbh323;
    private ToggleButton mytbstore;
    private ToggleButton mytbcmr;
    private ToggleButton mytbteleconf;
    private ToggleButton mytbfixed;
    private ToggleButton mytbjoin;
    private ToggleButton mytblive;
    private ToggleButton mytbseminar;
    private LinearLayout myllh323;
    private LinearLayout myllstore;
    private LinearLayout myllcmr;
    private LinearLayout myllteleconf;
    private LinearLayout myllfixed;
    private LinearLayout mylljoin;
    private LinearLayout mylllive;
    private LinearLayout myllseminar;
    private View myviewh323;
    private View myviewstore;
    private View myviewcmr;
    private View myviewteleconf;
    private View myviewfixed;
    private View myviewjoin;
    private View myviewlive;
    private View myviewseminar;
    /**
     * Room count typed by the user: taken from myettyperesource01 in scheduled mode or from
     * myettyperesource02 in immediate mode, then sent to the server as text and parsed again for
     * the webinar limit.
     */
    private String mRoomNum = "";

    /**
     * Meeting number from the latest create response; the yes handlers of popupTips and the
     * three-argument showCreateMeetDialog read it when they start the meeting.
     */
    private String mMeetingNo = "";

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_hostmeeting;
    }

    @Override
    public void initSubView(View view) {
        mysvRoot = (ScrollView) findViewById(R.id.sv_root);
        myetMeetTitle = (EditText) findViewById(R.id.et_meettitle);
        mytbPwd = (ToggleButton) findViewById(R.id.tb_pwd);
        myllPwd = (LinearLayout) findViewById(R.id.ll_pwd);
        myetPwd = (EditText) findViewById(R.id.et_pwd);
        myllStartTime = (LinearLayout) findViewById(R.id.ll_starttime);
        mytvStartTime = (TextView) findViewById(R.id.tv_starttime);
        mylldetail = (LinearLayout) findViewById(R.id.ll_detail);
        myllduration = (LinearLayout) findViewById(R.id.ll_duration);
        mytvduration = (TextView) findViewById(R.id.tv_duration);
        mytvremain = (TextView) findViewById(R.id.tv_remain);
        myettyperesource01 = (EditText) findViewById(R.id.et_type_resource01);
        myivdelete01 = (ImageView) findViewById(R.id.iv_delete01);
        myviewcircle = findViewById(R.id.view_circle);
        myllcircle = (LinearLayout) findViewById(R.id.ll_circle);
        mytvcircle = (TextView) findViewById(R.id.tv_circle);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = (LinearLayout) findViewById(R.id.ll_loopenddate);
        tvloopenddate = (TextView) findViewById(R.id.tv_loopenddate);
        myllfangshu02 = (LinearLayout) findViewById(R.id.ll_fangshu02);
        mytvremain02 = (TextView) findViewById(R.id.tv_remain02);
        myviewfangshu02 = findViewById(R.id.view_fangshu02);
        myllroomtype = (LinearLayout) findViewById(R.id.ll_roomtype);
        myettyperesource02 = (EditText) findViewById(R.id.et_type_resource02);
        myivdelete02 = (ImageView) findViewById(R.id.iv_delete02);
        myviewroomtype = findViewById(R.id.view_roomtype);
        btnstartmeeting = (Button) findViewById(R.id.btn_start_meeting);
        mytbh323 = (ToggleButton) findViewById(R.id.tb_h323);
        mytbstore = (ToggleButton) findViewById(R.id.tb_store);
        mytbcmr = (ToggleButton) findViewById(R.id.tb_cmr);
        mytbteleconf = (ToggleButton) findViewById(R.id.tb_teleconf);
        mytbfixed = (ToggleButton) findViewById(R.id.tb_fixed);
        mytbjoin = (ToggleButton) findViewById(R.id.tb_join);
        mytblive = (ToggleButton) findViewById(R.id.tb_live);
        mytbseminar = (ToggleButton) findViewById(R.id.tb_seminar);
        myllh323 = (LinearLayout) findViewById(R.id.ll_h323);
        myllstore = (LinearLayout) findViewById(R.id.ll_store);
        myllcmr = (LinearLayout) findViewById(R.id.ll_cmr);
        myllteleconf = (LinearLayout) findViewById(R.id.ll_teleconf);
        myllfixed = (LinearLayout) findViewById(R.id.ll_fixed);
        mylljoin = (LinearLayout) findViewById(R.id.ll_join);
        mylllive = (LinearLayout) findViewById(R.id.ll_live);
        myllseminar = (LinearLayout) findViewById(R.id.ll_seminar);
        myviewh323 = findViewById(R.id.view_h323);
        myviewstore = findViewById(R.id.view_store);
        myviewcmr = findViewById(R.id.view_cmr);
        myviewteleconf = findViewById(R.id.view_teleconf);
        myviewfixed = findViewById(R.id.view_fixed);
        myviewjoin = findViewById(R.id.view_join);
        myviewlive = findViewById(R.id.view_live);
        myviewseminar = findViewById(R.id.view_seminar);
        // Default title is the cached user name followed by the newmeet14 suffix; with no cached
        // personal info the title field keeps its layout text.
        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(this);
        if (bean != null) {
            myetMeetTitle.setText(bean.getName() + CommonUtil.getString(R.string.newmeet14));
        }
        // The duration row stays disabled until requestNetData has filled mHours, because
        // initDurationNumberPicker reads mHours.length and mHours is null before then.
        myllduration.setEnabled(false);
        // mylldetail holds the scheduled-only fields; mOnDateSetListener shows it once a future
        // start time is picked.
        myllPwd.setVisibility(View.GONE);
        mylldetail.setVisibility(View.GONE);
    }

    @Override
    public void initSubEvent() {
        // Unchecking the toggle also clears the password, because submit reads myetPwd whether or
        // not its row is visible, so a hidden old value would otherwise be sent.
        mytbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    myllPwd.setVisibility(View.VISIBLE);
                } else {
                    myllPwd.setVisibility(View.GONE);
                    myetPwd.setText("");
                }
            }
        });
        // The delete icon shows only while the field has text; tapping it clears the field through
        // onClick, which fires this watcher again and hides the icon.
        myettyperesource01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    myivdelete01.setVisibility(View.GONE);
                } else {
                    myivdelete01.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        myettyperesource02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    myivdelete02.setVisibility(View.GONE);
                } else {
                    myivdelete02.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Live and seminar exclude each other: checking one disables the other toggle and
        // unchecking re-enables it. Programmatic setChecked calls in disableToggleButton and
        // enableToggleButton fire these listeners too.
        mytblive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mytbseminar.setEnabled(false);
                } else {
                    mytbseminar.setEnabled(true);
                }
            }
        });
        mytbseminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mytblive.setEnabled(false);
                } else {
                    mytblive.setEnabled(true);
                }
            }
        });
        // When fixed is checked, disableToggleButton forces the six feature toggles on and locks
        // them; when it is unchecked, enableToggleButton restores their earlier states.
        // requestNetData and selectCircle also set this toggle, and a setChecked call that changes
        // the state runs this listener as well.
        mytbfixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disableToggleButton();
                } else {
                    enableToggleButton();
                }
            }
        });
        // All these views report to this activity's onClick(View), which dispatches on the view
        // id.
        myllStartTime.setOnClickListener(this);
        myllduration.setOnClickListener(this);
        myllcircle.setOnClickListener(this);
        llloopenddate.setOnClickListener(this);
        myivdelete01.setOnClickListener(this);
        myivdelete02.setOnClickListener(this);
        btnstartmeeting.setOnClickListener(this);
        // The join toggle starts from the stored preference MEETINGOPTIONS_JBH, which defaults to
        // true when it has never been stored.
        mytbjoin.setChecked(PrefUtil.getBoolean(this, "MEETINGOPTIONS_JBH", true));
    }

    @Override
    public void initSubData(Intent intent) {
        // Starts the request chain: checkUserType, then requestNetData, then checkResource.
        checkUserType();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.hostmeeting));
    }

    /**
     * Account type from checkUserType; it stays 0 until that response arrives. checkResource, the
     * capacity checks and all create requests act only when it is 1.
     */
    private int mUserType;

    /**
     * The try/catch covers only exceptions thrown while the request is being issued; onSuccess
     * runs later, outside this block.
     */
    private void checkUserType() {
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    // A code other than 200 shows the server message. A res value other than 1 or
                    // 2 leaves the form untouched and hidden.
                    if (resp.getCode() == 200) {
                        mUserType = resp.getRes();
                        if (mUserType == 1) {
                            myllfangshu02.setVisibility(View.VISIBLE);
                            myviewfangshu02.setVisibility(View.VISIBLE);
                            // For type 1 the immediate-mode room row and the scrolling form become
                            // visible, and then the meeting options are requested.
                            mysvRoot.setVisibility(View.VISIBLE);
                            requestNetData();
                        } else if (mUserType == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ENTRANCE", "IMPROVE");
                            // ENTRANCE=IMPROVE tells the next screen how it was opened; finish()
                            // removes this screen so that back does not return to it.
                            IntentUtil.startActivityWithExtra(HostMeetingActivity.this, bundle, BoundCompanyActivity.class);
                            HostMeetingActivity.this.finish();
                        }
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * Hour labels for the duration picker, one per entry of the server's time list, each entry
     * followed by the meetdetail10 unit; picker index i maps to mHours[i].
     */
    private String[] mHours;

    private void requestNetData() {
        try {
            NetUtil.meetingInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        // Each option row is shown only when its server flag is 1. submit sends
                        // "1" only for visible rows, so a row left GONE always sends "0".
                        if (resp.getRes().getH323() == 1) {
                            myllh323.setVisibility(View.VISIBLE);
                            myviewh323.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getRecored_num() == 1) {
                            myllstore.setVisibility(View.VISIBLE);
                            myviewstore.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getCmr() == 1) {
                            myllcmr.setVisibility(View.VISIBLE);
                            myviewcmr.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getTel_meeting() == 1) {
                            myllteleconf.setVisibility(View.VISIBLE);
                            myviewteleconf.setVisibility(View.VISIBLE);
                        }
                        // The fixed flag also reveals the recurrence row. The fixed toggle is
                        // restored from MEETINGOPTIONS_FIXED (default true), and when that checks
                        // it, the listener locks the six feature toggles.
                        if (resp.getRes().getFixed_meeting_num() == 1) {
                            myviewcircle.setVisibility(View.VISIBLE);
                            myllcircle.setVisibility(View.VISIBLE);
                            myllfixed.setVisibility(View.VISIBLE);
                            myviewfixed.setVisibility(View.VISIBLE);
                            boolean fixed = PrefUtil.getBoolean(HostMeetingActivity.this, "MEETINGOPTIONS_FIXED", true);
                            mytbfixed.setChecked(fixed);
                        }
                        // Only stored here: the live and seminar rows are revealed later, by
                        // mOnDateSetListener, when a future start time is chosen.
                        mLiveType = resp.getRes().getLive();
                        mWebinarType = resp.getRes().getWebinar();

                        mRoomTypeList = resp.getRes().getRoom_type();
                        if (mRoomTypeList != null && mRoomTypeList.size() > 0) {
                        }

                        // Example: if the time list is [1, 2, 4], mHours holds three labels, "1",
                        // "2" and "4", each with the meetdetail10 unit appended.
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {
                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }
                        // Loads the capacity for the current time before enabling the duration
                        // row, so that the immediate mode has an mCount.
                        checkResource();
                        myllduration.setEnabled(true);
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * Asks the server for the remaining room capacity, starting at the current getHourMinute value
     * with ":00" appended and with duration "0". For type 1 it fills the immediate-mode remaining
     * label and mCount.
     */
    private void checkResource() {
        try {
            NetUtil.checkResource(DateUtil.getHourMinute(System.currentTimeMillis()) + ":00", "0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                    if (resp.getCode() == 200) {
                        if (mUserType == 1) {
                            mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                            // mCount becomes the upper bound that submit enforces on the typed
                            // room count.
                            mCount = resp.getRes();
                            setRoomNo(mCount + "");
                        }
                    } else {
                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
     * isH323Open, isCmrOpen, isTeleconfOpen, isStoreOpen, isLiveOpen and isSeminarOpen hold the
     * snapshot that disableToggleButton takes and enableToggleButton restores.
     */
    private boolean isH323Open;
    private boolean isCmrOpen;
    private boolean isTeleconfOpen;
    private boolean isFixedOpen;
    private boolean isJoinOpen;
    private boolean isStoreOpen;
    private boolean isLiveOpen;
    private boolean isSeminarOpen;
    private List<MeetingBaseInfoResponse.ResBean.RoomTypeBean> mRoomTypeList;
    /**
     * Server flags: a value of 1 lets mOnDateSetListener show the live row and the seminar row,
     * respectively.
     */
    private int mLiveType;
    private int mWebinarType;

    /**
     * The states must be saved before the forced setChecked(true) calls, which overwrite them.
     * Checking live and seminar fires their listeners, which disable each other, and the
     * setEnabled(false) calls then lock all six toggles anyway.
     */
    private void disableToggleButton() {
        isH323Open = mytbh323.isChecked();
        isCmrOpen = mytbcmr.isChecked();
        isTeleconfOpen = mytbteleconf.isChecked();
        isStoreOpen = mytbstore.isChecked();
        isLiveOpen = mytblive.isChecked();
        isSeminarOpen = mytbseminar.isChecked();

        mytbh323.setChecked(true);
        mytbcmr.setChecked(true);
        mytbteleconf.setChecked(true);
        mytbstore.setChecked(true);
        mytblive.setChecked(true);
        mytbseminar.setChecked(true);

        mytbh323.setEnabled(false);
        mytbcmr.setEnabled(false);
        mytbteleconf.setEnabled(false);
        mytbstore.setEnabled(false);
        mytblive.setEnabled(false);
        mytbseminar.setEnabled(false);
    }

    /**
     * Restores the states saved by disableToggleButton. Restoring live or seminar fires their
     * listeners, which can disable the partner toggle. setEnabled runs last: all six end enabled,
     * except the partner of a live or seminar toggle restored as checked.
     */
    private void enableToggleButton() {
        mytbh323.setChecked(isH323Open);
        mytbcmr.setChecked(isCmrOpen);
        mytbteleconf.setChecked(isTeleconfOpen);
        mytbstore.setChecked(isStoreOpen);
        mytblive.setChecked(isLiveOpen);
        mytbseminar.setChecked(isSeminarOpen);

        mytbh323.setEnabled(true);
        mytbcmr.setEnabled(true);
        mytbteleconf.setEnabled(true);
        mytbstore.setEnabled(true);
        // Example: with isLiveOpen true and isSeminarOpen false, live ends enabled and checked
        // while seminar stays disabled.
        mytblive.setEnabled(!isSeminarOpen);
        mytbseminar.setEnabled(!isLiveOpen);
    }

    /**
     * -1 means no capacity has been received yet; submit rejects every room count while it is -1.
     */
    private int mCount = -1;

    private void setRoomNo(String count) {
    }

    /**
     * The eight flags are computed first, as "1" only when the option row is visible and its
     * toggle is checked. Example: fixed may force h323 on, but if the h323 row is GONE, h323 is
     * still sent as "0".
     */
    private void submit() {
        String title = myetMeetTitle.getText().toString().trim();
        String pwd = myetPwd.getText().toString().trim();
        String starttime = mytvStartTime.getText().toString().trim();
        String advance, h323, cmr, record, live, telMeeting, webinar, fixed;
        if (mylljoin.getVisibility() == View.VISIBLE && mytbjoin.isChecked()) {
            advance = "1";
        } else {
            advance = "0";
        }
        if (myllh323.getVisibility() == View.VISIBLE && mytbh323.isChecked()) {
            h323 = "1";
        } else {
            h323 = "0";
        }
        if (myllcmr.getVisibility() == View.VISIBLE && mytbcmr.isChecked()) {
            cmr = "1";
        } else {
            cmr = "0";
        }
        if (myllstore.getVisibility() == View.VISIBLE && mytbstore.isChecked()) {
            record = "1";
        } else {
            record = "0";
        }
        if (mylllive.getVisibility() == View.VISIBLE && mytblive.isChecked()) {
            live = "1";
        } else {
            live = "0";
        }
        if (myllteleconf.getVisibility() == View.VISIBLE && mytbteleconf.isChecked()) {
            telMeeting = "1";
        } else {
            telMeeting = "0";
        }
        if (myllseminar.getVisibility() == View.VISIBLE && mytbseminar.isChecked()) {
            webinar = "1";
        } else {
            webinar = "0";
        }
        if (myllfixed.getVisibility() == View.VISIBLE && mytbfixed.isChecked()) {
            fixed = "1";
        } else {
            fixed = "0";
        }
        // The title and password checks run for both modes, before the start-time branch.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.enter_conf_theme));
            return;
        }
        if (mytbPwd.isChecked() && TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.hostmeeting05));
            return;
        }
        // A start label different from hostmeeting07 takes the scheduled path, and an empty label
        // also lands here and fails later at newmeet16. A label equal to hostmeeting07 takes the
        // immediate path in the else branch.
        if (!CommonUtil.getString(R.string.hostmeeting07).equals(starttime)) {
            String loopEndDate = "";
            String duration = mytvduration.getText().toString().trim();
            // Room count rules for type 1: it must be non-empty, at least 2, and no more than a
            // loaded mCount. Example with mCount 10: an entry of 1 gives newmeet30, 12 gives
            // newmeet29, 8 passes. Integer.parseInt throws on text that is not a number.
            if (mUserType == 1) {
                mRoomNum = myettyperesource01.getText().toString().trim();
                if (TextUtils.isEmpty(mRoomNum)) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet28));
                    return;
                }
                int temp = Integer.parseInt(mRoomNum);
                if (temp < 2) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet30));
                    return;
                }
                if (mCount == -1 || temp > mCount) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet29));
                    return;
                }
            }
            String circle = mytvcircle.getText().toString().trim();
            if (TextUtils.isEmpty(starttime)) {
                ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet16));
            } else if (TextUtils.isEmpty(duration)) {
                ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet17));
            } else {
                // The zero duration is "0" plus the hour unit plus "0" plus the minute unit, which
                // the duration picker produces when mHours[0] is a zero-hour label and the minute
                // index is 0.
                String temp = "0" + CommonUtil.getString(R.string.meetdetail10) + "0" + CommonUtil.getString(R.string.meetdetail11);
                if (temp.equals(duration)) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.meetdetail12));
                } else if (TextUtils.isEmpty(circle)) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet18));
                } else {
                    // circleCast turns the recurrence label into a code; any code other than "0"
                    // requires a loop end date.
                    mCircle = circleCast(circle);
                    if (!"0".equals(mCircle)) {
                        loopEndDate = tvloopenddate.getText().toString().trim();
                        if (TextUtils.isEmpty(loopEndDate)) {
                            ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet32));
                            return;
                        }
                    }
                    // A webinar may not be created with more than 50 rooms; that case shows
                    // hostmeeting34 and sends nothing.
                    if ("1".equals(webinar) && Integer.parseInt(mRoomNum) > 50) {
                        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.hostmeeting34));
                    } else {
                        mTitle = title;
                        mPwd = pwd;
                        // The start time gets ":00" seconds appended. The duration is converted to
                        // minutes, so "1"+hour unit+"30"+minute unit becomes "90".
                        mStartTime = starttime + ":00";
                        mDuration = timeToMinute(duration);
                        // Some response branches below dismiss this progress dialog; onDestroy
                        // also dismisses it.
                        ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
                        if (mUserType == 1) {
                            try {
                                // Code "0" creates a one-off meeting through forward; other codes
                                // go to recurringMeetCreate with the same arguments.
                                if ("0".equals(mCircle)) {
                                    NetUtil.forward(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate, mRoomNum, advance, h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                                            if (resp.getCode() == 200) {
                                                // sub_code 100000 opens LiveAddressActivity with the
                                                // four live_* extras, posts EVENTBUS_NEWMEET and
                                                // finishes. 100001 offers to start the returned
                                                // meeting through popupTips. 100003 shows the
                                                // message and time in an information dialog. Any
                                                // other code stores the share fields and opens the
                                                // share sheet.
                                                if (resp.getSub_code() == 100000) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("live_rtmp", resp.getRes().getLive_rtmp());
                                                    bundle.putString("live_stream_key", resp.getRes().getLive_stream_key());
                                                    bundle.putString("live_player_url", resp.getRes().getLive_player_url());
                                                    bundle.putString("live_set_url", resp.getRes().getLive_set_url());
                                                    IntentUtil.startActivityWithExtra(HostMeetingActivity.this, bundle, LiveAddressActivity.class);
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    HostMeetingActivity.this.finish();
                                                } else if (resp.getSub_code() == 100001) {
                                                    ProgressDlgUtil.dismiss();
                                                    mMeetingNo = resp.getRes().getMeeting_number();
                                                    popupTips(resp.getRes().getMessage(), resp.getRes().getId());
                                                } else if (resp.getSub_code() == 100003) {
                                                    ProgressDlgUtil.dismiss();
                                                    showCreateMeetDialog(resp.getRes().getMessage() + "\n\n" + resp.getRes().getTime());
                                                } else {
                                                    // These fields must be set before showBottomDialog,
                                                    // because it calls getShareContent, which builds the
                                                    // share text from them.
                                                    mShareMeetNum = resp.getRes().getMeeting_number();
                                                    mShareLink = resp.getRes().getLink();
                                                    mShareH323Ip = resp.getRes().getH323_ip();
                                                    mShareTelNum = resp.getRes().getTel_meeting_number();
                                                    mShareSip = resp.getRes().getSip();
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    showBottomDialog();
                                                }
                                            } else {
                                                ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
                                            }
                                        }
                                    });
                                } else {
                                    NetUtil.recurringMeetCreate(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate, mRoomNum, advance, h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            RecurringMeetCreateResponse resp = new Gson().fromJson(response, RecurringMeetCreateResponse.class);
                                            if (resp.getCode() == 200) {
                                                // 100010 only shows the message in a dismiss-only
                                                // dialog; any other sub_code stores the share
                                                // fields, posts EVENTBUS_NEWMEET and opens the share
                                                // sheet.
                                                if (resp.getSub_code() == 100010) {
                                                    showCreateMeetDialog(resp.getRes().getMessage());
                                                } else {
                                                    mShareMeetNum = resp.getRes().getMeeting_number();
                                                    mShareLink = resp.getRes().getLink();
                                                    mShareH323Ip = resp.getRes().getH323_ip();
                                                    mShareTelNum = resp.getRes().getTel_meeting_number();
                                                    mShareSip = resp.getRes().getSip();
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    showBottomDialog();
                                                }
                                            } else {
                                                ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PrintErrorLogUtil.saveCrashInfo2File(e);
                                ProgressDlgUtil.dismiss();
                                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                            }
                        }
                    }
                }
            }
        } else {
            // The immediate path reads the second room field, myettyperesource02, and applies the
            // same three room count rules.
            if (mUserType == 1) {
                mRoomNum = myettyperesource02.getText().toString().trim();
                if (TextUtils.isEmpty(mRoomNum)) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet28));
                    return;
                }
                int temp = Integer.parseInt(mRoomNum);
                if (temp < 2) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet30));
                    return;
                }
                if (mCount == -1 || temp > mCount) {
                    ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet29));
                    return;
                }
            }
            ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
            if (mUserType == 1) {
                try {
                    // NetUtil.current takes a StringCallback directly, so network errors are
                    // handled here: onError tells "no network" apart from a server error by using
                    // NetTool. Only the title, password, room count and five flags are sent;
                    // advance, live and webinar are not.
                    NetUtil.current(title, pwd, mRoomNum, h323, cmr, record, telMeeting, fixed, new StringCallback() {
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
                            CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                            if (resp.getCode() == 200) {
                                // Stored before branching, because the dialog handlers read
                                // mMeetingNo when the user later confirms.
                                mMeetingNo = resp.getRes().getMeeting_number();
                                // 100002 shows the message and time with an offer to start the
                                // meeting. 100001 shows popupTips. Any other code starts the
                                // meeting at once with the returned id and number, leaving the
                                // progress dialog showing.
                                if (resp.getSub_code() == 100002) {
                                    ProgressDlgUtil.dismiss();
                                    showCreateMeetDialog(resp.getRes().getMessage(), resp.getRes().getTime(), resp.getRes().getId());
                                } else if (resp.getSub_code() == 100001) {
                                    ProgressDlgUtil.dismiss();
                                    popupTips(resp.getRes().getMessage(), resp.getRes().getId());
                                } else {
                                    MeetingAssistant.startMeeting(HostMeetingActivity.this, resp.getRes().getId(), mMeetingNo, null, null, null);
                                }
                            } else {
                                ProgressDlgUtil.dismiss();
                                ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
        }
    }

    /**
     * Values of the most recent scheduled submit, already converted: seconds appended to the start
     * time, duration in minutes, recurrence as a code.
     */
    private String mTitle = "";
    private String mPwd = "";
    private String mStartTime = "";
    private String mDuration = "";
    private String mCircle = "";

    /**
     * Confirm dialog: yes shows progress and starts the meeting whose id is passed in, together
     * with mMeetingNo; no only closes the dialog. setDialogWindowAttr is applied after show().
     */
    private void popupTips(String content, String meetingId) {
        CommonDialog dialog = new CommonDialog(HostMeetingActivity.this, content, CommonUtil.getString(R.string.hostmeeting31), true);
        dialog.setYesOnclickListener(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
                MeetingAssistant.startMeeting(HostMeetingActivity.this, meetingId, mMeetingNo, null, null, null);
            }
        });
        dialog.setNoOnclickListener(new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * Shows the message and time separated by a blank line; yes starts meetingId with mMeetingNo,
     * no only dismisses.
     */
    private void showCreateMeetDialog(String message, String time, String meetingId) {
        CreateMeetDialog dialog = new CreateMeetDialog(HostMeetingActivity.this, message + "\n\n" + time, CommonUtil.getString(R.string.hostmeeting31));
        dialog.setYesOnclickListener(new CreateMeetDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ProgressDlgUtil.show(HostMeetingActivity.this, CommonUtil.getString(R.string.submitting));
                MeetingAssistant.startMeeting(HostMeetingActivity.this, meetingId, mMeetingNo, null, null, null);
            }
        });
        dialog.setNoOnclickListener(new CreateMeetDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * Information-only variant: both buttons just dismiss, and the button text comes from
     * dialog02.
     */
    private void showCreateMeetDialog(String message) {
        CreateMeetDialog dialog = new CreateMeetDialog(HostMeetingActivity.this, message, CommonUtil.getString(R.string.dialog02));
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
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * The share sheet buttons and the picker cancel buttons also register this activity as their
     * listener, so their ids are handled here. Cancel on the share sheet dismisses the sheet and
     * then ends the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_starttime:
                showTimePickDialog();
                break;
            case R.id.ll_duration:
                selectDuration();
                break;
            case R.id.iv_delete01:
                myettyperesource01.setText("");
                break;
            case R.id.ll_circle:
                selectCircle();
                break;
            case R.id.ll_loopenddate:
                selectLoopEndDate();
                break;
            case R.id.iv_delete02:
                myettyperesource02.setText("");
                break;
            case R.id.btn_start_meeting:
                submit();
                break;
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            case R.id.tv_cancel:
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                finish();
                break;
            case R.id.tv_qq:
                qqShare();
                break;
            // mPickerDialog holds whichever picker sheet was built last, circle or duration; both use
            // this cancel id.
            case R.id.tv_dialog_cancel:
                mPickerDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Set to null by the dismiss listener, which is why the share methods check it before
     * dismissing.
     */
    private BottomSheetDialog mShareDialog;
    private TextView tvWechat, tvQQ, tvCopy, tvCancel;

    /**
     * Touches outside the sheet do not close it, so the user has to pick one of the four buttons,
     * and each of them finishes the activity. The share text is built after show() from the fields
     * stored by the create response.
     */
    private void showBottomDialog() {
        mShareDialog = new BottomSheetDialog(HostMeetingActivity.this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setContentView(view);
        mShareDialog.show();
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mShareDialog = null;
            }
        });
        getShareContent();
    }

    private String mShareLink = "";
    private String mShareH323Ip = "";
    private String mShareSip = "";
    private String mShareMeetNum = "";
    private String mShareTelNum = "";
    private String mShareText = "";

    private void getShareContent() {
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(HostMeetingActivity.this);
        // Falls back to the device model name when no personal info is cached.
        String name = resBean == null ? Build.MODEL : resBean.getName();
        String title = myetMeetTitle.getText().toString().trim();
        // The time is the start label as displayed, so in immediate mode it is the hostmeeting07
        // text.
        String time = mytvStartTime.getText().toString().trim();
        String password = myetPwd.getText().toString().trim();
        ShareContentBean bean = new ShareContentBean(name, title, time, mShareMeetNum, password, mShareTelNum, mShareH323Ip, mShareSip, mShareLink);
        mShareText = ProjectUtil.getShareContent(bean);
    }

    /**
     * Shares mShareText as plain text with an empty title. finish() follows right after share()
     * returns, without waiting for the listener callbacks.
     */
    private void wechatShare() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        wechat.setPlatformActionListener(HostMeetingActivity.this); // 设置分享事件回调
        wechat.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    /**
     * Same flow as wechatShare, but through the QQ platform.
     */
    private void qqShare() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("");
        sp.setText(mShareText);
        qq.setPlatformActionListener(HostMeetingActivity.this); // 设置分享事件回调
        qq.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    /**
     * Copies the same text that the share buttons send, confirms with a toast and ends the
     * activity.
     */
    private void copyLink() {
        ClipboardUtil.copy(mShareText, HostMeetingActivity.this);
        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.hostmeeting21));
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Called by ShareSDK when a share started from this activity succeeds.
        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The string concatenation turns a null exception message into the text "null" instead of
        // passing null to makeText.
        Toast.makeText(HostMeetingActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Shared by the start-time picker and the loop end date picker; each call builds a new dialog
     * and replaces the previous one.
     */
    private TimePickerDialog mTimePickDialog;

    /**
     * The picker opens at the already chosen start time, parsed back with ":00" appended, or at
     * DateUtil.getSpecialTime() in immediate mode. The earliest selectable value is
     * getSpecialTime() and the latest is the fixed end value.
     */
    public void showTimePickDialog() {
        long current, end = 3187180800000l;
        String starttime = mytvStartTime.getText().toString().trim();
        if (!CommonUtil.getString(R.string.hostmeeting07).equals(starttime)) {
            current = DateUtil.data2Millseconds(starttime + ":00");
        } else {
            current = DateUtil.getSpecialTime();
        }
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setCurrentMillseconds(current)
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(DateUtil.getSpecialTime())
                .setMaxMillseconds(end)
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener).build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * A time earlier than now switches to immediate mode and shows the immediate room row.
     * Otherwise the form enters scheduled mode: the detail and join rows appear, live and seminar
     * appear when their server flags are 1, and capacity is re-checked for the chosen start and
     * duration. Rows revealed in scheduled mode stay visible after switching back, but the
     * immediate request does not send their flags.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
            if (millseconds < System.currentTimeMillis()) {
                mytvStartTime.setText(CommonUtil.getString(R.string.hostmeeting07));
                mylldetail.setVisibility(View.GONE);
                myllroomtype.setVisibility(View.VISIBLE);
                myviewroomtype.setVisibility(View.VISIBLE);
                myllfangshu02.setVisibility(View.VISIBLE);
                myviewfangshu02.setVisibility(View.VISIBLE);
            } else {
                mytvStartTime.setText(DateUtil.getHourMinute(millseconds));
                mylldetail.setVisibility(View.VISIBLE);
                myllroomtype.setVisibility(View.GONE);
                myviewroomtype.setVisibility(View.GONE);
                myllfangshu02.setVisibility(View.GONE);
                myviewfangshu02.setVisibility(View.GONE);
                mylljoin.setVisibility(View.VISIBLE);
                myviewjoin.setVisibility(View.VISIBLE);
                if (mLiveType == 1) {
                    mylllive.setVisibility(View.VISIBLE);
                    myviewlive.setVisibility(View.VISIBLE);
                }
                if (mWebinarType == 1) {
                    myllseminar.setVisibility(View.VISIBLE);
                    myviewseminar.setVisibility(View.VISIBLE);
                }
                if (mUserType == 1) {
                    String duration = mytvduration.getText().toString().trim();
                    // Without a duration the capacity check is skipped and a toast asks for one;
                    // the chosen start time is kept anyway.
                    if (TextUtils.isEmpty(duration)) {
                        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet17));
                    } else {
                        try {
                            NetUtil.checkResource(DateUtil.getHourMinute(millseconds) + ":00", timeToMinute(duration), new NetRequest() {
                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        // Both remaining labels and mCount are updated, so either
                                        // mode validates against this latest figure.
                                        mytvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mCount = resp.getRes();
                                        setRoomNo(mCount + "");
                                    } else {
                                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
            }
        }
    };

    /**
     * Splits on the hour unit and then on the minute unit, with both unit strings treated as
     * regular expressions by split. Example: "2"+hour unit+"30"+minute unit gives ["2",
     * "30"+minute unit], then "30", so the result is "150". A string without the hour unit throws
     * at hours[1].
     */
    private String timeToMinute(String duration) {
        String hours[] = duration.split(CommonUtil.getString(R.string.meetdetail10));
        String minute[] = hours[1].split(CommonUtil.getString(R.string.meetdetail11));
        return String.valueOf(Integer.parseInt(hours[0]) * 60 + Integer.parseInt(minute[0]));
    }

    /**
     * The label order matches mCircles in initCircleNumberPicker, so picker index n maps to code
     * n; an unknown or empty label falls back to "0".
     */
    private String circleCast(String circle) {
        String circleCode;
        if (CommonUtil.getString(R.string.newmeet19).equals(circle)) {
            circleCode = "0";
        } else if (CommonUtil.getString(R.string.newmeet20).equals(circle)) {
            circleCode = "1";
        } else if (CommonUtil.getString(R.string.newmeet21).equals(circle)) {
            circleCode = "2";
        } else if (CommonUtil.getString(R.string.newmeet22).equals(circle)) {
            circleCode = "3";
        } else if (CommonUtil.getString(R.string.newmeet25).equals(circle)) {
            circleCode = "4";
        } else {
            circleCode = "0";
        }
        return circleCode;
    }

    /**
     * A new sheet is built on every tap, and its picker always starts at index 0. Sure with index
     * 0 unchecks and unlocks fixed and hides the loop end date. Any other index checks and locks
     * fixed, which runs disableToggleButton, and shows the loop end date row.
     */
    private void selectCircle() {
        mPickerDialog = new BottomSheetDialog(HostMeetingActivity.this, R.style.list_dialog_theme);
        mPickerDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_circle, null);
        dialogTvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        dialogNpCircle = (NumberPicker) view.findViewById(R.id.np_dialog_circle);

        initCircleNumberPicker();
        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int circle = dialogNpCircle.getValue();
                if (circle == 0) {
                    mytbfixed.setChecked(false);
                    mytbfixed.setEnabled(true);
                    viewloopenddate.setVisibility(View.GONE);
                    llloopenddate.setVisibility(View.GONE);
                } else {
                    mytbfixed.setChecked(true);
                    mytbfixed.setEnabled(false);
                    viewloopenddate.setVisibility(View.VISIBLE);
                    llloopenddate.setVisibility(View.VISIBLE);
                }
                mytvcircle.setText(mCircles[circle]);
                mPickerDialog.dismiss();
            }
        });
        mPickerDialog.setContentView(view);
        mPickerDialog.show();
    }

    /**
     * Date-only picker from now up to the same fixed end; the result is written as a
     * DateUtil.getYMD label, which submit requires when the recurrence code is not "0".
     */
    private void selectLoopEndDate() {
        long end = 3187180800000l;
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(end)
                .setType(Type.YEAR_MONTH_DAY)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position) {
                        tvloopenddate.setText(DateUtil.getYMD(millseconds));
                    }
                }).build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Labels shown by the duration minute picker and the recurrence picker; the sure handlers
     * index into them with the picker value.
     */
    private String[] mMinutes;
    private String[] mCircles;

    /**
     * Overwritten by whichever picker sheet was built last; the circle and duration sheets share
     * dialogTvSure, dialogTvCancel and mPickerDialog.
     */
    private TextView dialogTvSure;
    private TextView dialogTvCancel;
    private NumberPicker dialogNpHour;
    private NumberPicker dialogNpMinute;
    private NumberPicker dialogNpCircle;
    private BottomSheetDialog mPickerDialog;

    private void initCircleNumberPicker() {
        mCircles = new String[]{
                CommonUtil.getString(R.string.newmeet19),
                CommonUtil.getString(R.string.newmeet20),
                CommonUtil.getString(R.string.newmeet21),
                CommonUtil.getString(R.string.newmeet22),
                CommonUtil.getString(R.string.newmeet25)};
        dialogNpCircle.setDisplayedValues(mCircles);
        dialogNpCircle.setMinValue(0);
        dialogNpCircle.setMaxValue(mCircles.length - 1);
        dialogNpCircle.setValue(0);
        dialogNpCircle.setWrapSelectorWheel(false);
        dialogNpCircle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpCircle, HostMeetingActivity.this);
    }

    /**
     * 选择时长
     */
    private void selectDuration() {
        mPickerDialog = new BottomSheetDialog(HostMeetingActivity.this, R.style.list_dialog_theme);
        mPickerDialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        dialogTvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        dialogNpHour = (NumberPicker) view.findViewById(R.id.np_dialog_hour);
        dialogNpMinute = (NumberPicker) view.findViewById(R.id.np_dialog_minute);

        initDurationNumberPicker();
        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker values are indexes into the label arrays. Example: hour index 1 with
                // mHours[1] "2"+hour unit, and minute index 1, gives "2"+hour unit+"30"+minute
                // unit.
                int hour = dialogNpHour.getValue();
                int minute = dialogNpMinute.getValue();
                String duration = mHours[hour] + mMinutes[minute];
                mytvduration.setText(duration);
                mPickerDialog.dismiss();
                if (mUserType == 1) {
                    // For type 1, capacity is re-checked with the start label plus ":00" and the
                    // new duration in minutes; an empty label only shows newmeet16.
                    String temp = mytvStartTime.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        ToastUtil.showToast(HostMeetingActivity.this, CommonUtil.getString(R.string.newmeet16));
                    } else {
                        String starttime = temp + ":00";
                        try {
                            NetUtil.checkResource(starttime, timeToMinute(duration), new NetRequest() {
                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        mytvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mytvremain02.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mCount = resp.getRes();
                                        setRoomNo(mCount + "");
                                    } else {
                                        ToastUtil.showToast(HostMeetingActivity.this, resp.getMsg());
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
            }
        });
        mPickerDialog.setContentView(view);
        mPickerDialog.show();
    }

    /**
     * 初始化会议时长选择数字列表
     */
    private void initDurationNumberPicker() {
        // The hour picker range is 0 to mHours.length-1, which matches the server's time list;
        // mHours must already be filled.
        dialogNpHour.setDisplayedValues(mHours);
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        dialogNpHour.setValue(0);
        dialogNpHour.setWrapSelectorWheel(false);
        dialogNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpHour, HostMeetingActivity.this);

        // The minutes can only be 0 or 30, so every duration is a whole or half hour.
        mMinutes = new String[]{
                "0" + CommonUtil.getString(R.string.meetdetail11),
                "30" + CommonUtil.getString(R.string.meetdetail11)};

        dialogNpMinute.setDisplayedValues(mMinutes);
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        dialogNpMinute.setValue(0);
        dialogNpMinute.setWrapSelectorWheel(false);
        dialogNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ProjectUtil.setNumberPickerDividerColor(dialogNpMinute, HostMeetingActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDlgUtil.dismiss();
    }
}
