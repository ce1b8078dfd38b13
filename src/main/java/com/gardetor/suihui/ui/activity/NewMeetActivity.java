/*
 * Screen for booking a meeting. It first asks the server for the user type. Only type 1 sees the
 * form, while type 2 is sent to BoundCompanyActivity and the screen closes. For type 1 it loads
 * which options the account offers, fills the duration choices and fetches how many participants
 * remain free into mCount; each later change of start time or duration fetches that count again.
 * Submit checks the fields against mCount, turns each visible, checked toggle into a "1" flag and
 * calls the one-off or recurring create request. A normal reply opens a share sheet, and its
 * WeChat, QQ, copy or cancel choice ends the screen.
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
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlatformActionListener so the WeChat and QQ shares report back to onComplete, onError
 * and onCancel here. Rows, picker buttons and share sheet buttons register this activity as their
 * click listener, so all their clicks arrive in the overridden onClick.
 */
public class NewMeetActivity extends BaseTitleBarActivity implements PlatformActionListener {

    /**
     * Option toggles. Each one counts in submit only while its matching ll row is visible.
     * Teleconf, live and seminar exclude one another through their listeners, and the fixed toggle
     * locks six of the others while checked.
     */
    private ToggleButton tbpwd, tbh323, tbstore, tbcmr, tbteleconf, tbfixed, tbjoin, tblive, tbseminar;
    private LinearLayout llpwd, llstarttime, llduration, llcircle, llloopenddate;
    private LinearLayout llh323, llstore, llcmr, llteleconf, llfixed, lljoin, lllive, llseminar;
    private View viewpwd, viewh323, viewstore, viewcmr, viewteleconf, viewfixed, viewjoin, viewlive, viewseminar;
    private View viewcircle, viewloopenddate;
    /**
     * llfangshu and viewfangshu start hidden and are shown only when the user type reply is 1.
     */
    private LinearLayout llfangshu;
    private EditText etmeettitle, etpwd;
    private EditText ettyperesource;
    private TextView tvstarttime, tvduration, tvcircle, tvloopenddate;
    private ImageView ivdelete;
    private Button btnfinish;
    /**
     * Values captured by submit just before the create request. mStartTime is the start label with
     * ":00" added, mDuration holds minutes as text, and mCircle holds the code from circleCast.
     * mRoomNum is read from the count field only for user type 1.
     */
    private String mTitle = "", mPwd = "", mStartTime = "", mDuration = "", mCircle = "", mRoomNum = "";
    private TextView tvremain;
    private View viewfangshu;
    private ScrollView svnewmeet;
    /**
     * Set from the user-type reply: 1 shows the form, 2 leaves for BoundCompanyActivity, and 3 and
     * 4 are refused by submit. It stays 0 until that reply arrives.
     */
    private int mUserType;
    /**
     * Date passed in as START_TIME; it is used only to build the initial start label.
     */
    private String mCurrentSelectDate;
    private TextView dialogTvSure, dialogTvCancel;
    private NumberPicker dialogNpHour, dialogNpMinute;
    /**
     * mHours comes from the time list in the meeting-info reply, with the meetdetail10 text
     * appended to each entry. mMinutes holds the 0 and 30 minute entries. Picker indexes select
     * into both arrays.
     */
    private String[] mHours, mMinutes;
    /**
     * Share sheet. It is set back to null when dismissed, so each handler checks for null before
     * dismissing it.
     */
    private BottomSheetDialog mShareDialog;
    private TextView tvWechat, tvQQ, tvCopy, tvCancel;
    /**
     * These are filled from the create reply and combined with the form fields by getShareContent
     * into mShareText.
     */
    private String mShareLink = "", mShareH323Ip = "", mShareSip = "";
    private String mShareMeetNum = "", mShareTelNum = "", mShareText = "";
    private List<MeetingBaseInfoResponse.ResBean.RoomTypeBean> mRoomTypeList;
    private NumberPicker dialogNpCircle;
    /**
     * Holds only the most recently built picker sheet, cycle or duration; each opening builds a
     * new one.
     */
    private BottomSheetDialog mPickerDialog;
    /**
     * Labels in the order of the circleCast codes, so picker index n shows the label that
     * circleCast maps back to "n".
     */
    private String[] mCircles;
    /**
     * Kept from a sub code 100001 reply; popupTips starts the meeting with them.
     */
    private String mMeetingId, mMeetingNo;

    //记录toggle 开关状态
    private boolean isH323Open, isCmrOpen, isTeleconfOpen, isStoreOpen, isLiveOpen, isSeminarOpen;
    private boolean isJoinOpen, isFixedOpen;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_new_meet;
    }

    @Override
    public void initSubView(View view) {
        etmeettitle = findViewById(R.id.et_meettitle);
        tbpwd = findViewById(R.id.tb_pwd);
        etpwd = findViewById(R.id.et_pwd);
        llpwd = findViewById(R.id.ll_pwd);
        viewpwd = findViewById(R.id.view_pwd);
        tvstarttime = findViewById(R.id.tv_starttime);
        llstarttime = findViewById(R.id.ll_starttime);
        tvduration = findViewById(R.id.tv_duration);
        llduration = findViewById(R.id.ll_duration);
        tvcircle = findViewById(R.id.tv_circle);
        viewcircle = findViewById(R.id.view_circle);
        llcircle = findViewById(R.id.ll_circle);
        viewloopenddate = findViewById(R.id.view_loopenddate);
        llloopenddate = findViewById(R.id.ll_loopenddate);
        tvloopenddate = findViewById(R.id.tv_loopenddate);
        tbh323 = findViewById(R.id.tb_h323);
        tbstore = findViewById(R.id.tb_store);
        tbcmr = findViewById(R.id.tb_cmr);
        tbteleconf = findViewById(R.id.tb_teleconf);
        tbfixed = findViewById(R.id.tb_fixed);
        tbjoin = findViewById(R.id.tb_join);
        tblive = findViewById(R.id.tb_live);
        tbseminar = findViewById(R.id.tb_seminar);
        llh323 = findViewById(R.id.ll_h323);
        llstore = findViewById(R.id.ll_store);
        llcmr = findViewById(R.id.ll_cmr);
        llteleconf = findViewById(R.id.ll_teleconf);
        llfixed = findViewById(R.id.ll_fixed);
        lljoin = findViewById(R.id.ll_join);
        lllive = findViewById(R.id.ll_live);
        llseminar = findViewById(R.id.ll_seminar);
        viewh323 = findViewById(R.id.view_h323);
        viewstore = findViewById(R.id.view_store);
        viewcmr = findViewById(R.id.view_cmr);
        viewteleconf = findViewById(R.id.view_teleconf);
        viewfixed = findViewById(R.id.view_fixed);
        viewjoin = findViewById(R.id.view_join);
        viewlive = findViewById(R.id.view_live);
        viewseminar = findViewById(R.id.view_seminar);

        ettyperesource = findViewById(R.id.et_type_resource);
        ivdelete = findViewById(R.id.iv_delete);
        btnfinish = findViewById(R.id.btn_finish);
        llfangshu = findViewById(R.id.ll_fangshu);
        tvremain = findViewById(R.id.tv_remain);
        viewfangshu = findViewById(R.id.view_fangshu);
        svnewmeet = findViewById(R.id.sv_newmeet);
        //默认显示个人版会议主题
        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(NewMeetActivity.this);
        if (bean != null) {
            etmeettitle.setText(bean.getName() + CommonUtil.getString(R.string.newmeet14));
        }
        // Disabled so that selectDuration cannot run before requestNetData fills mHours;
        // requestNetData enables the row only after building that array.
        llduration.setEnabled(false);
        llfangshu.setVisibility(View.GONE);
        viewfangshu.setVisibility(View.GONE);
        llpwd.setVisibility(View.GONE);
        // Default duration of 0 hours and 30 minutes. It is built with the same separators
        // timeToMinute splits on, so it parses to "30".
        String temp = "0" + CommonUtil.getString(R.string.meetdetail10)+
                "30"
                + CommonUtil.getString(R.string.meetdetail11);
        tvduration.setText(temp);
        // Hidden until checkUserType answers with type 1; other types never see the form.
        svnewmeet.setVisibility(View.GONE);
    }

    @Override
    public void initSubEvent() {
        tbpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also clears the password, so a hidden field never carries an old
                // value into submit or the share text.
                if (isChecked) {
                    llpwd.setVisibility(View.VISIBLE);
                    viewpwd.setVisibility(View.VISIBLE);
                } else {
                    llpwd.setVisibility(View.GONE);
                    viewpwd.setVisibility(View.GONE);
                    etpwd.setText("");
                }
            }
        });

        tbjoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });


        ettyperesource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the count field holds text, and tapping it
                // empties the field, which hides the icon again.
                if (s.length() == 0) {
                    ivdelete.setVisibility(View.GONE);
                } else {
                    ivdelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Teleconference, live and webinar exclude each other: checking one disables the other
        // two, and unchecking it enables both again. Calls to setChecked from code fire these
        // listeners as well, which disableToggleButton and enableToggleButton rely on.
        tbteleconf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tblive.setEnabled(false);
                    tbseminar.setEnabled(false);
                } else {
                    tblive.setEnabled(true);
                    tbseminar.setEnabled(true);
                }
            }
        });
        tblive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tbteleconf.setEnabled(false);
                    tbseminar.setEnabled(false);
                } else {
                    tbteleconf.setEnabled(true);
                    tbseminar.setEnabled(true);
                }
            }
        });
        tbseminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tbteleconf.setEnabled(false);
                    tblive.setEnabled(false);
                } else {
                    tbteleconf.setEnabled(true);
                    tblive.setEnabled(true);
                }
            }
        });
        // While checked, the fixed toggle forces the other options on and locks them. When
        // unchecked, it puts back the states saved at lock time.
        tbfixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    disableToggleButton();
                } else {
                    enableToggleButton();
                }
            }
        });

        // Clicks on these rows, the finish button and the clear icon all go to onClick in this
        // class.
        llpwd.setOnClickListener(this);
        llstarttime.setOnClickListener(this);
        llduration.setOnClickListener(this);
        llcircle.setOnClickListener(this);
        llloopenddate.setOnClickListener(this);
        btnfinish.setOnClickListener(this);
        ivdelete.setOnClickListener(this);
        // The join toggle starts from the saved preference, or true when none is stored; its
        // listener does nothing, so only submit reads it.
        tbjoin.setChecked(PrefUtil.getBoolean(this, "MEETINGOPTIONS_JBH", true));
    }

    @Override
    public void initSubData(Intent intent) {
        // The launching intent must carry extras with START_TIME. Null extras throw here. The
        // initial start is the next whole hour on that date, so at 14:xx the label becomes the
        // date followed by "15:00", and at 23:xx the next date followed by "00:00".
        mCurrentSelectDate = intent.getExtras().getString("START_TIME");
        long nextHourStart = DateUtil.data2Millseconds(mCurrentSelectDate + " " + DateUtil.getHour(System.currentTimeMillis()) + ":00:00") + 60 * 60 * 1000;
        tvstarttime.setText(DateUtil.getHourMinute(nextHourStart));

        // Nothing else loads until the user-type reply arrives. Only a 200 code goes on; otherwise
        // the server message is toasted and the form stays hidden.
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    if (resp.getCode() == 200) {
                        // initSubEvent runs first, so all listeners exist before requestNetData
                        // restores the fixed toggle and before any click.
                        initSubEvent();
                        mUserType = resp.getRes();
                        if (mUserType == 1) {//个人版
                            svnewmeet.setVisibility(View.VISIBLE);
                            llfangshu.setVisibility(View.VISIBLE);
                            viewfangshu.setVisibility(View.VISIBLE);
                            requestNetData();
                        } else if (mUserType == 2) {//增强版
                            // Type 2 never sees the form. The next screen is opened with ENTRANCE
                            // set to IMPROVE, and this one finishes.
                            Bundle bundle = new Bundle();
                            bundle.putString("ENTRANCE", "IMPROVE");
                            //跳转到提升版完善企业资料
                            IntentUtil.startActivityWithExtra(NewMeetActivity.this, bundle, BoundCompanyActivity.class);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request land here. They are printed, saved
            // to file, and a generic server error is toasted.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public void setTitleBar() {
        // Back icon on the left and the newmeet title text at the top.
        setLeft_img(true, R.drawable.return_black);

        setTopTitle(true, CommonUtil.getString(R.string.newmeet));
    }

    //disable toggle button
    private void disableToggleButton() {
        // States are saved first, and each call overwrites them, so the saved values are the ones
        // present just before the lock.
        isH323Open = tbh323.isChecked();
        isCmrOpen = tbcmr.isChecked();
        isTeleconfOpen = tbteleconf.isChecked();
        isStoreOpen = tbstore.isChecked();
        isLiveOpen = tblive.isChecked();
        isSeminarOpen = tbseminar.isChecked();

        // Forcing teleconf, live and seminar on fires their listeners, which disable one another.
        // The setEnabled calls below then lock all six regardless of that.
        tbh323.setChecked(true);
        tbcmr.setChecked(true);
        tbteleconf.setChecked(true);
        tbstore.setChecked(true);
        tblive.setChecked(true);
        tbseminar.setChecked(true);

        tbh323.setEnabled(false);
        tbcmr.setEnabled(false);
        tbteleconf.setEnabled(false);
        tbstore.setEnabled(false);
        tblive.setEnabled(false);
        tbseminar.setEnabled(false);
    }

    //enable toggle button
    private void enableToggleButton() {
        // Restoring the saved states fires the mutual-exclusion listeners, which can disable some
        // buttons. The setEnabled calls below run afterwards: the other three end enabled, and of
        // teleconference, live and webinar one restored as checked keeps the other two disabled.
        tbh323.setChecked(isH323Open);
        tbcmr.setChecked(isCmrOpen);
        tbteleconf.setChecked(isTeleconfOpen);
        tbstore.setChecked(isStoreOpen);
        tblive.setChecked(isLiveOpen);
        tbseminar.setChecked(isSeminarOpen);

        tbh323.setEnabled(true);
        tbcmr.setEnabled(true);
        tbteleconf.setEnabled(!isLiveOpen && !isSeminarOpen);
        tbstore.setEnabled(true);
        tblive.setEnabled(!isTeleconfOpen && !isSeminarOpen);
        tbseminar.setEnabled(!isTeleconfOpen && !isLiveOpen);
    }

    private void requestNetData() {
        // Loads the options the account offers. A flag equal to 1 shows its row and divider; rows
        // whose flag is not 1 are left as they are, so submit sends "0" for them.
        try {
            NetUtil.meetingInfo(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    MeetingBaseInfoResponse resp = new Gson().fromJson(response, MeetingBaseInfoResponse.class);
                    if (resp.getCode() == 200) {
                        if (resp.getRes().getH323() == 1) {
                            llh323.setVisibility(View.VISIBLE);
                            viewh323.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getRecored_num() == 1) {
                            llstore.setVisibility(View.VISIBLE);
                            viewstore.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getCmr() == 1) {
                            llcmr.setVisibility(View.VISIBLE);
                            viewcmr.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getTel_meeting() == 1) {
                            llteleconf.setVisibility(View.VISIBLE);
                            viewteleconf.setVisibility(View.VISIBLE);
                        }
                        // The fixed-number flag also shows the cycle row. Setting the fixed toggle
                        // from the saved preference, true by default, fires its listener when the
                        // state changes, so a checked start locks the other six toggles on.
                        if (resp.getRes().getFixed_meeting_num() == 1) {
                            viewcircle.setVisibility(View.VISIBLE);
                            llcircle.setVisibility(View.VISIBLE);
                            llfixed.setVisibility(View.VISIBLE);
                            viewfixed.setVisibility(View.VISIBLE);
                            boolean fixed = PrefUtil.getBoolean(NewMeetActivity.this, "MEETINGOPTIONS_FIXED", true);
                            tbfixed.setChecked(fixed);
                        }
                        if (resp.getRes().getLive() == 1) {
                            lllive.setVisibility(View.VISIBLE);
                            viewlive.setVisibility(View.VISIBLE);
                        }
                        if (resp.getRes().getWebinar() == 1) {
                            llseminar.setVisibility(View.VISIBLE);
                            viewseminar.setVisibility(View.VISIBLE);
                        }
                        mRoomTypeList = resp.getRes().getRoom_type();
                        if (mRoomTypeList != null && mRoomTypeList.size() > 0) {

                        }
                        // An empty time list gives an empty array. For example, a list of 1 and 2
                        // gives two entries, each number followed by the meetdetail10 text.
                        mHours = new String[resp.getRes().getTime().size()];
                        for (int i = 0; i < resp.getRes().getTime().size(); i++) {
                            mHours[i] = resp.getRes().getTime().get(i) + CommonUtil.getString(R.string.meetdetail10);
                        }

                        if (1 == mUserType) {
                            //根据当前选择的开始时间计算会议剩余可用资源
                            checkResource();
                        }
                        // The duration row is enabled last, once mHours exists for the duration
                        // picker.
                        llduration.setEnabled(true);
                    } else {
                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());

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
     * 根据会议开始时间计算资源剩余数量
     */
    private void checkResource() {
        String temp = tvstarttime.getText().toString().trim();
        String starttime = temp + ":00";
        try {
            // The duration sent here is the 30-minute default, built like the initial label, which
            // timeToMinute turns into "30". The start is the current label with seconds appended.
            NetUtil.checkResource(starttime,
                    timeToMinute("0" + CommonUtil.getString(R.string.meetdetail10)+
                            "30"
                            + CommonUtil.getString(R.string.meetdetail11)), new NetRequest() {
                        @Override
                        public void onSuccess(String response, int id) {
                            CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                            if (resp.getCode() == 200) {
                                // The reply count is shown with the meet16 text and kept in
                                // mCount, the upper limit that submit checks the entered count
                                // against.
                                if (mUserType == 1) {
                                    tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                    mCount = resp.getRes();
                                    setRoomNo("" + mCount);
                                }
                            } else {
                                ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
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
    public void onClick(View view) {
        // The click is passed to the base class first. The switch then routes the rows, the picker
        // cancel button, the finish button, the clear icon and the four share sheet buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_starttime:
                showTimePickDialog();
                break;
            case R.id.ll_duration:
                selectDuration();
                break;
            case R.id.ll_circle:
                selectCircle();
                break;
            case R.id.ll_loopenddate:
                selectLoopEndDate();
                break;
            case R.id.tv_wechat:
                wechatShare();
                break;
            case R.id.tv_copy:
                copyLink();
                break;
            case R.id.tv_cancel:
                // Cancel on the share sheet closes the whole screen, not just the sheet, because
                // the meeting was already created when the sheet opened.
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                finish();
                break;
            case R.id.btn_finish:
                submit();
                break;
            case R.id.iv_delete:
                ettyperesource.setText("");
                break;
            case R.id.tv_qq:
                qqShare();
                break;
            // Dismisses whichever of the cycle or duration sheets was built last, since both share
            // mPickerDialog.
            case R.id.tv_dialog_cancel:
                mPickerDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void setRoomNo(String count) {

    }

    /**
     * Remaining count from the last successful resource check. It is -1 until one arrives, and
     * submit refuses any entered count while it is -1.
     */
    private int mCount = -1;

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast, then sends
     * the create request. Types 3 and 4 are refused before anything is read.
     */
    private void submit() {
        if (3 == mUserType || 4 == mUserType) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet15));
            return;
        }
        String title = etmeettitle.getText().toString().trim();
        String pwd = etpwd.getText().toString().trim();
        String starttime = tvstarttime.getText().toString().trim();
        String duration = tvduration.getText().toString().trim();
        String loopEndDate = "";
        // Only type 1 enters a count. It must parse as an int, be at least 2 and not exceed
        // mCount. With mCount 5, an entry of 6 is refused, 1 is refused by the lower bound, and 2
        // to 5 pass.
        if (mUserType == 1) {
            mRoomNum = ettyperesource.getText().toString().trim();
            if (TextUtils.isEmpty(mRoomNum)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet28));
                return;
            }
            // Text that is no int (not digits, or beyond int range) asks for the count again.
            int temp;
            try {
                temp = Integer.parseInt(mRoomNum);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet28));
                return;
            }
            if (temp < 2){
                ToastUtil.showToast(this,CommonUtil.getString(R.string.newmeet30));
                return;
            }
            if (mCount == -1 || temp > mCount) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet29));
                return;
            }
        }
        String circle = tvcircle.getText().toString().trim();

        //参会者加入会议开关
        String advance;
        // Each flag is "1" only when its row is visible and its toggle checked, so a toggle in a
        // row the account does not show sends "0" even if checked.
        if (lljoin.getVisibility() == View.VISIBLE && tbjoin.isChecked()) {
            advance = "1";
        } else {
            advance = "0";
        }

        //h.323/sip开关
        String h323;
        if (llh323.getVisibility() == View.VISIBLE && tbh323.isChecked()) {
            h323 = "1";
        } else {
            h323 = "0";
        }
        //自动会议录制开关
        String cmr;
        if (llcmr.getVisibility() == View.VISIBLE && tbcmr.isChecked()) {
            cmr = "1";
        } else {
            cmr = "0";
        }
        //录播开关
        String record;
        if (llstore.getVisibility() == View.VISIBLE && tbstore.isChecked()) {
            record = "1";
        } else {
            record = "0";
        }
        //互动直播开关
        String live;
        if (lllive.getVisibility() == View.VISIBLE && tblive.isChecked()) {
            live = "1";
        } else {
            live = "0";
        }

        //电话会议开关
        String telMeeting;
        if (llteleconf.getVisibility() == View.VISIBLE && tbteleconf.isChecked()) {
            telMeeting = "1";
        } else {
            telMeeting = "0";
        }

        //网络研讨会开关
        String webinar;
        if (llseminar.getVisibility() == View.VISIBLE && tbseminar.isChecked()) {
            webinar = "1";
        } else {
            webinar = "0";
        }

        //固定会议号开关
        String fixed;
        if (llfixed.getVisibility() == View.VISIBLE && tbfixed.isChecked()) {
            fixed = "1";
        } else {
            fixed = "0";
        }

        // The field checks run after the flags: title, then password when the password toggle is
        // on, then start time and duration, and then a zero duration and an empty cycle.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.enter_conf_theme));
        } else if (tbpwd.isChecked() && TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet05));
        } else if (TextUtils.isEmpty(starttime)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet16));
        } else if (TextUtils.isEmpty(duration)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet17));
        } else {
            // Only a duration text built as 0 hours and 0 minutes is refused here; any other text
            // passes this check.
            String temp = "0" + CommonUtil.getString(R.string.meetdetail10)+
                    "0" + CommonUtil.getString(R.string.meetdetail11);
            if (temp.equals(duration)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.meetdetail12));
            } else if (TextUtils.isEmpty(circle)) {
                ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet18));
            } else {
                mTitle = title;
                mPwd = pwd;
                mStartTime = starttime + ":00";
                // For example, a label of 1, meetdetail10, 30, meetdetail11 becomes "90".
                mDuration = timeToMinute(duration);
                // An unrecognised cycle label maps to "0", the one-off case, which needs no loop
                // end date.
                mCircle = circleCast(circle);
                if (!"0".equals(mCircle)) {//定期会议需要结束时间，非定期会议不需要结束时间
                    loopEndDate = tvloopenddate.getText().toString().trim();
                    if (TextUtils.isEmpty(loopEndDate)) {
                        ToastUtil.showToast(this, CommonUtil.getString(R.string.newmeet32));
                        return;
                    }
                }
                //网络研讨会允许的最大参会人数
                if ("1".equals(webinar) && Integer.parseInt(mRoomNum) > 50) {
                    // With webinar on, an entered count above 50 is refused: 50 passes and 51 does
                    // not.
                    ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting34));
                    return;
                }

                //调接口——>展示底部分享
                ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
                if (1 == mUserType) {
                    try {
                        // Cycle code "0" goes through forward. Any other code goes through
                        // recurringMeetCreate, together with the loop end date checked above.
                        if ("0".equals(mCircle)) {//非定期会议
                            NetUtil.forward(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate,
                                    mRoomNum, advance, h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            CreateMeetingResponse resp = new Gson().fromJson(response, CreateMeetingResponse.class);
                                            if (resp.getCode() == 200) {
                                                if (resp.getSub_code() == 100000) {//直播会议 返回直播地址
                                                    // Live replies carry streaming addresses, which are
                                                    // handed to LiveAddressActivity. Listeners are told
                                                    // through the EVENTBUS_NEWMEET event, and this
                                                    // screen finishes without the share sheet.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("live_rtmp", resp.getRes().getLive_rtmp());
                                                    bundle.putString("live_stream_key", resp.getRes().getLive_stream_key());
                                                    bundle.putString("live_player_url", resp.getRes().getLive_player_url());
                                                    bundle.putString("live_set_url", resp.getRes().getLive_set_url());
                                                    IntentUtil.startActivityWithExtra(NewMeetActivity.this, bundle, LiveAddressActivity.class);
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    finish();
                                                } else if (resp.getSub_code() == 100001) {//懒惰机模式提示
                                                    ProgressDlgUtil.dismiss();
                                                    // Id and number are kept because popupTips offers to
                                                    // start this meeting at once with them.
                                                    mMeetingId = resp.getRes().getId();
                                                    mMeetingNo = resp.getRes().getMeeting_number();
                                                    popupTips(resp.getRes().getMessage(),resp.getRes().getId());
                                                }else if (resp.getSub_code() == 100003) {//可预约主持人已满提示
                                                    ProgressDlgUtil.dismiss();
                                                    // The server message and time are shown separated by
                                                    // a blank line; the form stays open.
                                                    showCreateMeetDialog(resp.getRes().getMessage()+"\n\n"+resp.getRes().getTime());

                                                }else {//正常显示底部分享按钮
                                                    // These reply values feed getShareContent, which
                                                    // showBottomDialog calls once the sheet is open.
                                                    mShareMeetNum = resp.getRes().getMeeting_number();
                                                    mShareLink = resp.getRes().getLink();
                                                    mShareH323Ip = resp.getRes().getH323_ip();
                                                    mShareTelNum = resp.getRes().getTel_meeting_number();
                                                    mShareSip = resp.getRes().getSip();
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    showBottomDialog();
                                                }
                                            } else {
                                                ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                                            }
                                        }
                                    });
                        } else {//定期会议
                            NetUtil.recurringMeetCreate(mTitle, mPwd, mStartTime, mDuration, mCircle, loopEndDate,
                                    mRoomNum, advance, h323, cmr, record, live, telMeeting, webinar, fixed, new NetRequest() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            RecurringMeetCreateResponse resp = new Gson().fromJson(response, RecurringMeetCreateResponse.class);
                                            if (resp.getCode() == 200) {
                                                if (resp.getSub_code() == 100010){//定期会议日期冲突
                                                    // A date conflict only shows the server message; the
                                                    // form stays open so the dates can be changed and
                                                    // submitted again.
                                                    showCreateMeetDialog(resp.getRes().getMessage());

                                                }else {
                                                    mShareMeetNum = resp.getRes().getMeeting_number();
                                                    mShareLink = resp.getRes().getLink();
                                                    mShareH323Ip = resp.getRes().getH323_ip();
                                                    mShareTelNum = resp.getRes().getTel_meeting_number();
                                                    mShareSip = resp.getRes().getSip();
                                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                                                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet24));
                                                    showBottomDialog();
                                                }
                                            } else {
                                                ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Only failures thrown while sending land here, so the progress dialog
                        // shown above is dismissed here as well.
                        e.printStackTrace();
                        PrintErrorLogUtil.saveCrashInfo2File(e);
                        ProgressDlgUtil.dismiss();
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }

                }
            }
        }
    }

    /**
     * Shared by the start-time and loop-end pickers; each opening builds a new one into this
     * field.
     */
    private TimePickerDialog mTimePickDialog;

    /**
     * Asks whether to start the meeting now. Yes closes the dialog, shows progress and hands the
     * given id and mMeetingNo to MeetingAssistant; no only closes the dialog.
     */
    private void popupTips(String content,String id) {
        final CommonDialog dialog = new CommonDialog(this, content,
                CommonUtil.getString(R.string.hostmeeting31), true);
        dialog.setYesOnclickListener(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                ProgressDlgUtil.show(NewMeetActivity.this, CommonUtil.getString(R.string.submitting));
                MeetingAssistant.startMeeting(NewMeetActivity.this, id,
                        mMeetingNo, null, null, null);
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
     * Shows a server message; both buttons only close the dialog.
     */
    private void showCreateMeetDialog(String message) {
        final CreateMeetDialog dialog = new CreateMeetDialog(NewMeetActivity.this, message,
                CommonUtil.getString(R.string.dialog02));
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
     * Splits on the meetdetail10 text and takes the part before it as hours. It then splits the
     * rest on the meetdetail11 text and takes its first part as minutes. For 2, meetdetail10, 30,
     * meetdetail11 this gives 2 * 60 + 30 = "150". Text without the meetdetail10 separator has no
     * second part and throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private String timeToMinute(String duration) {
        String[] hours = duration.split(CommonUtil.getString(R.string.meetdetail10));
        String[] minutes = hours[1].split(CommonUtil.getString(R.string.meetdetail11));
        return String.valueOf(Integer.parseInt(hours[0]) * 60 + Integer.parseInt(minutes[0]));
    }

    /**
     * Maps the five cycle labels, in mCircles order, to "0" through "4". Any other text maps to
     * "0", which submit treats as a one-off meeting.
     */
    private String circleCast(String circle) {
        String circleCode = "";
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
     * 选择重复周期
     */
    private void selectCircle() {
        // Builds a fresh sheet each time and stores it in mPickerDialog, replacing the reference
        // to any duration sheet; the shared dialog button fields are rebound too.
        mPickerDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mPickerDialog.setCanceledOnTouchOutside(true);    //是否可以由于触摸外部而取消

        View view = getLayoutInflater().inflate(R.layout.dialog_select_circle, null);
        dialogTvSure = view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = view.findViewById(R.id.tv_dialog_cancel);
        dialogNpCircle = view.findViewById(R.id.np_dialog_circle);
        initCircleNumberPicker();

        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is the one-off label. A one-off unchecks and unlocks the fixed toggle,
                // which fires enableToggleButton only if it was checked. A recurring choice checks
                // and locks it, which fires disableToggleButton only if it was unchecked, and
                // shows the loop end row.
                int circle = dialogNpCircle.getValue();
                if (circle == 0) {//非周期会议
                    tbfixed.setChecked(false);
                    tbfixed.setEnabled(true);
                    viewloopenddate.setVisibility(View.GONE);
                    llloopenddate.setVisibility(View.GONE);
                } else {//定期会议
                    tbfixed.setChecked(true);
                    tbfixed.setEnabled(false);
                    viewloopenddate.setVisibility(View.VISIBLE);
                    llloopenddate.setVisibility(View.VISIBLE);
                }

                // The label written here is the one circleCast reads back in submit.
                tvcircle.setText(mCircles[circle]);

                mPickerDialog.dismiss();
            }
        });
        mPickerDialog.setContentView(view);
        mPickerDialog.show();
    }

    private void selectLoopEndDate() {
        //最大可选时间
        long end = 3187180800000L;
        // Date-only picker bounded by the present moment and the fixed end value. The chosen day
        // is written to the loop end label through DateUtil.getYMD, and submit requires that label
        // for any recurring cycle.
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
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds,
                            int year, int month, int day, int position) {
                        tvloopenddate.setText(DateUtil.getYMD(millseconds));
                    }
                }).build();

        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private void initCircleNumberPicker() {
        // Shows the five labels and starts at index 0, the one-off label, each time the sheet
        // opens, whatever was picked before.
        mCircles = new String[]{CommonUtil.getString(R.string.newmeet19), CommonUtil.getString(R.string.newmeet20),
                CommonUtil.getString(R.string.newmeet21), CommonUtil.getString(R.string.newmeet22), CommonUtil.getString(R.string.newmeet25)};
        dialogNpCircle.setDisplayedValues(mCircles);
        //设置数值范围
        dialogNpCircle.setMinValue(0);
        dialogNpCircle.setMaxValue(mCircles.length - 1);
        //设置当前值
        dialogNpCircle.setValue(0);
        //NumberPicker是否循环滚动
        dialogNpCircle.setWrapSelectorWheel(false);
        //禁止键盘输入
        dialogNpCircle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置分割线颜色
        ProjectUtil.setNumberPickerDividerColor(dialogNpCircle, this);
    }

    /**
     * 选择会议时长
     */
    private void selectDuration() {
        // Like selectCircle, this replaces mPickerDialog and the shared dialog button fields. The
        // row only responds once requestNetData has filled mHours.
        mPickerDialog = new BottomSheetDialog(this, R.style.list_dialog_theme);
        mPickerDialog.setCanceledOnTouchOutside(true);    //是否可以由于触摸外部而取消

        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        dialogTvSure = view.findViewById(R.id.tv_dialog_sure);
        dialogTvCancel = view.findViewById(R.id.tv_dialog_cancel);
        dialogNpHour = view.findViewById(R.id.np_dialog_hour);
        dialogNpMinute = view.findViewById(R.id.np_dialog_minute);
        initDurationNumberPicker();

        dialogTvCancel.setOnClickListener(this);
        dialogTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = dialogNpHour.getValue();
                int minute = dialogNpMinute.getValue();
                // The label is the chosen hour entry plus the chosen minute entry. For example, a
                // server hour of 1 and minute index 1 give 1, meetdetail10, 30, meetdetail11,
                // which timeToMinute reads as 90.
                String duration = mHours[hour] + mMinutes[minute];
                tvduration.setText(duration);

                mPickerDialog.dismiss();

                // For type 1 the remaining count is fetched again with the current start label
                // plus seconds and the new duration in minutes. An empty start label only produces
                // a toast.
                if (mUserType == 1) {
                    String temp = tvstarttime.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet16));
                    } else {
                        String starttime = temp + ":00";
                        try {
                            NetUtil.checkResource(starttime, timeToMinute(duration), new NetRequest() {
                                @Override
                                public void onSuccess(String response, int id) {
                                    CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                    if (resp.getCode() == 200) {
                                        tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                        mCount = resp.getRes();
                                        setRoomNo("" + mCount);
                                    } else {
                                        ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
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
     * Both wheels restart at index 0. The hour range follows mHours, so that array must be filled
     * first, which the disabled duration row ensures.
     */
    private void initDurationNumberPicker() {
        //小时
        dialogNpHour.setDisplayedValues(mHours);
        //设置数值范围
        dialogNpHour.setMinValue(0);
        dialogNpHour.setMaxValue(mHours.length - 1);
        //设置当前值
        dialogNpHour.setValue(0);
        //NumberPicker是否循环滚动
        dialogNpHour.setWrapSelectorWheel(false);
        //禁止键盘输入
        dialogNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置分割线颜色
        ProjectUtil.setNumberPickerDividerColor(dialogNpHour, this);

        //分钟
        mMinutes = new String[]{
                "0" + CommonUtil.getString(R.string.meetdetail11),
                "30" + CommonUtil.getString(R.string.meetdetail11)
        };

        // Only two minute choices exist, 0 and 30, so every duration is a whole or half hour.
        dialogNpMinute.setDisplayedValues(mMinutes);
        //设置数值范围
        dialogNpMinute.setMinValue(0);
        dialogNpMinute.setMaxValue(mMinutes.length - 1);
        //设置当前值
        dialogNpMinute.setValue(0);
        //NumberPicker是否循环滚动
        dialogNpMinute.setWrapSelectorWheel(false);
        //禁止键盘输入
        dialogNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置分割线颜色
        ProjectUtil.setNumberPickerDividerColor(dialogNpMinute, this);
    }

    private void showBottomDialog() {
        // Opens the share sheet after a successful create. Outside taps do not close it, so the
        // user must pick WeChat, QQ, copy or cancel, and each of these finishes the screen.
        mShareDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_share, null);
        tvWechat = view.findViewById(R.id.tv_wechat);
        tvQQ = view.findViewById(R.id.tv_qq);
        tvCopy = view.findViewById(R.id.tv_copy);
        tvCancel = view.findViewById(R.id.tv_cancel);

        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setContentView(view);

        mShareDialog.show();

        // Clearing the field on dismiss lets the share and cancel handlers skip a sheet that is
        // already gone.
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mShareDialog = null;
            }
        });

        // This runs right after show(). Taps on the sheet arrive later on the same thread, so
        // mShareText is ready before any share handler reads it.
        getShareContent();
    }

    private void getShareContent() {
        // Combines the user's name, or the device model when there is no personal info, with the
        // current title, start label and password and the values from the create reply.
        // ProjectUtil turns them into mShareText.
        PersonalCenterResponse.ResBean resBean = UserInfoManager.getPersonalInfo(NewMeetActivity.this);
        String name = "";
        if (resBean == null) {
            name = Build.MODEL;
        } else {
            name = resBean.getName();
        }
        String title = etmeettitle.getText().toString().trim();
        String time = tvstarttime.getText().toString().trim();
        String pwd = etpwd.getText().toString().trim();
        ShareContentBean bean = new ShareContentBean(name, title, time, mShareMeetNum, pwd,
                mShareTelNum, mShareH323Ip, mShareSip, mShareLink);
        mShareText = ProjectUtil.getShareContent(bean);
    }

    /**
     * 微信分享文字
     */
    private void wechatShare() {
        // Shares mShareText as plain text, and this class receives the result callbacks. The sheet
        // and the screen close right after share() is called, without waiting for the result.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);

        sp.setTitle("");
        sp.setText(mShareText);

        wechat.setPlatformActionListener(this);
        // 执行分享
        wechat.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    /**
     * QQ分享文字
     */
    private void qqShare() {
        // Same flow as wechatShare, but through the QQ platform.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);

        sp.setTitle("");
        sp.setText(mShareText);

        qq.setPlatformActionListener(this);
        // 执行分享
        qq.share(sp);
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    private void copyLink() {
        // Puts the whole share text, not only the link, on the clipboard, confirms with a toast
        // and closes the screen.
        ClipboardUtil.copy(mShareText, this);
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting21));
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Called when a share completes; it confirms with the hostmeeting22 text.
        ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting22));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to makeText.
        Toast.makeText(this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 显示时间选择控件
     */
    public void showTimePickDialog() {
        //最大可选时间
        long end = 3187180800000L;
        // The picker opens at the current start label, with ":00" added so DateUtil can parse it.
        // It is bounded below by DateUtil.getSpecialTime() and above by the fixed end value, and
        // the choice arrives in mOnDateSetListener.
        String starttime = tvstarttime.getText().toString().trim();
        String startWithSeconds = starttime + ":00";
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId(CommonUtil.getString(R.string.meetdetail01))
                .setSureStringId(CommonUtil.getString(R.string.makesure))
                .setCyclic(false)
                .setYearText(CommonUtil.getString(R.string.year))
                .setMonthText(CommonUtil.getString(R.string.month))
                .setDayText(CommonUtil.getString(R.string.day))
                .setHourText(CommonUtil.getString(R.string.hour))
                .setMinuteText(CommonUtil.getString(R.string.minute))
                .setCurrentMillseconds(DateUtil.data2Millseconds(startWithSeconds))
                .setTitleStringId(CommonUtil.getString(R.string.select_date))
                .setMinMillseconds(DateUtil.getSpecialTime())
                .setMaxMillseconds(end)
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.color_3790FF))
                .setCallBack(mOnDateSetListener).build();

        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Writes the chosen time to the start label. Types 3 and 4 stop there. Type 1 fetches the
     * remaining count with the new start and the current duration, or toasts when the duration
     * label is empty.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds, int year,
                int month, int day, int position) {
            tvstarttime.setText(DateUtil.getHourMinute(millseconds));
            if (3 == mUserType || 4 == mUserType) {

            } else if (mUserType == 1) {
                String duration = tvduration.getText().toString().trim();
                if (TextUtils.isEmpty(duration)) {
                    ToastUtil.showToast(NewMeetActivity.this, CommonUtil.getString(R.string.newmeet17));
                } else {
                    try {
                        // The start is sent as the new label text with ":00" appended, the same
                        // format the other resource checks use.
                        NetUtil.checkResource(DateUtil.getHourMinute(millseconds) + ":00", timeToMinute(duration), new NetRequest() {
                            @Override
                            public void onSuccess(String response, int id) {
                                CheckResourceResponse resp = new Gson().fromJson(response, CheckResourceResponse.class);
                                if (resp.getCode() == 200) {
                                    tvremain.setText(resp.getRes() + CommonUtil.getString(R.string.meet16));
                                    mCount = resp.getRes();
                                    setRoomNo("" + mCount);
                                } else {
                                    ToastUtil.showToast(NewMeetActivity.this, resp.getMsg());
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
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any progress dialog left showing, such as the one still open when the live
        // branch of submit finishes the screen.
        ProgressDlgUtil.dismiss();
    }
}
