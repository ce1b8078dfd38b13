/*
 * Shows the user's company binding and lets them change it. On start it sends two independent
 * requests. One stores the meeting count in mMeetCount. The other reads a sub-code and makes one
 * of three layouts visible: the code-entry form (with or without the trial link), the
 * pending-application panel, or the bound-company panel with its resource grid. All taps go
 * through onClick, which leads to binding by code, requesting a trial, cancelling an application
 * or unbinding. Each successful server action finishes the activity. When ENTRANCE is IMPROVE, the
 * skip confirmation is the way out.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.ResourceGridViewAdapter;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.BindingResponse;
import com.gardetor.suihui.response.CancelApplyResponse;
import com.gardetor.suihui.response.IsBindingResponse;
import com.gardetor.suihui.response.ResourceCountResponse;
import com.gardetor.suihui.response.ResourceUnbindResponse;
import com.gardetor.suihui.ui.dialog.ProbationDialog;
import com.gardetor.suihui.ui.dialog.ResourceManageDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 绑定企业
 */
public class BoundCompanyActivity extends BaseTitleBarActivity {
    /**
     * Starts empty and is replaced only when isBinding reports a bound company with a non-empty
     * source list; the grid adapter is refreshed with the same list.
     */
    private List<IsBindingResponse.ResBean.SourceBean> mData;
    private ResourceGridViewAdapter mGVAdapter;
    private RelativeLayout rlBound;
    private EditText etCompanyCode;
    private Button btnOk;
    private TextView tvServiceTel;
    private TextView tvProbation;
    private RelativeLayout rlBounding;
    private TextView tvManagerTel1;
    private Button btnCancel;
    private LinearLayout llBounded;            //绑定企业布局
    private TextView tvCompany;
    private TextView tvManagerTel2;
    private TextView tvUnbind;
    private GridView mGridView;
    private TextView tvNoResource;
    /**
     * Keeps its default 0 until the count request succeeds, so an unbind tap before then gets the
     * zero-count prompt in showUnbindDialog.
     */
    private int mMeetCount;                 //服务商现有会议数量
    /**
     * Null when the activity is launched without extras; compared with "IMPROVE" both in
     * initSubData and onBackPressed.
     */
    private String mEntrance;


    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_bound_company;
    }

    @Override
    public void initSubView(View view) {
        rlBound = (RelativeLayout) findViewById(R.id.rl_bound);
        etCompanyCode = (EditText) findViewById(R.id.et_companycode);
        btnOk = (Button) findViewById(R.id.btn_ok);
        tvServiceTel = (TextView) findViewById(R.id.tv_servicetel);
        tvProbation = (TextView) findViewById(R.id.tv_probation);
        rlBounding = (RelativeLayout) findViewById(R.id.rl_bounding);
        tvManagerTel1 = (TextView) findViewById(R.id.tv_managertel1);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        llBounded = (LinearLayout) findViewById(R.id.ll_bounded);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvManagerTel2 = (TextView) findViewById(R.id.tv_managertel2);
        tvUnbind = (TextView) findViewById(R.id.tv_unbind);
        mGridView = (GridView) findViewById(R.id.gridView);
        tvNoResource = (TextView) findViewById(R.id.tv_noresource);
        tvProbation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initSubEvent() {
        // All five views share this activity as listener; onClick tells them apart, matching the
        // title-bar text view by reference and the others by id.
        btnOk.setOnClickListener(this);
        tvProbation.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        getRight_tv().setOnClickListener(this);
    }

    @Override
    public void initSubData(Intent intent) {
        // Reads the extras from getIntent() rather than the intent parameter; with no extras at
        // all the back arrow is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            setLeft_img(true, R.drawable.return_black);
        }else {
            mEntrance = bundle.getString("ENTRANCE");
            //从完善信息页进入，右上角显示跳过，可点击，否则左上角显示返回
            if ("IMPROVE".equals(mEntrance)){
                setRight_tv(true, CommonUtil.getString(R.string.skip));
            }else {
                setLeft_img(true, R.drawable.return_black);
            }
        }
        // The adapter starts with no data and the grid is disabled so its cells take no touches;
        // data arrives only through the bound-company branch of isBinding.
        mData = new ArrayList<>();
        mGVAdapter = new ResourceGridViewAdapter(this);
        mGridView.setEnabled(false);
        mGridView.setAdapter(mGVAdapter);
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout307));
    }

    private void requestNetData() {
        //获取会议数量
        NetUtil.checkCount(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                ResourceCountResponse resp = new Gson().fromJson(response, ResourceCountResponse.class);
                // Only code 200 updates the count; any other code toasts the server message and
                // leaves mMeetCount as it was.
                if (resp.getCode() == 200) {
                    mMeetCount = resp.getRes();
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, resp.getMsg());
                }
            }
        });

        //判定是否绑定企业
        NetUtil.isBinding(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                IsBindingResponse resp = new Gson().fromJson(response, IsBindingResponse.class);
                if (resp.getCode() == 200) {
                    // Each recognised sub_code reveals its own layout: 100005 shows the form plus
                    // the trial link, 100006 the form without it, 100004 the pending panel, 100007
                    // the bound panel; for any other sub_code nothing is made visible here.
                    if (resp.getSub_code() == 100005) {//未绑定
                        rlBound.setVisibility(View.VISIBLE);
                        tvProbation.setVisibility(View.VISIBLE);
                        tvServiceTel.setText(resp.getRes().getTelephone());
                    } else if (resp.getSub_code() == 100006) {//试用中
                        rlBound.setVisibility(View.VISIBLE);
                        tvServiceTel.setText(resp.getRes().getTelephone());
                    } else if (resp.getSub_code() == 100004) {//正在申请
                        rlBounding.setVisibility(View.VISIBLE);
                        // The phone number is appended to the hostmeeting33 text, the same way as
                        // tvManagerTel2 below.
                        tvManagerTel1.setText(CommonUtil.getString(R.string.hostmeeting33) + resp.getRes().getTelephone());
                    } else if (resp.getSub_code() == 100007) {//已绑定
                        llBounded.setVisibility(View.VISIBLE);
                        tvCompany.setText(resp.getRes().getCompany().getTitle());
                        tvManagerTel2.setText(CommonUtil.getString(R.string.hostmeeting33) + resp.getRes().getCompany().getTel());
                        //有资源才显示GridView
                        if (resp.getRes().getSource() == null || resp.getRes().getSource().size() <= 0) {
                            tvNoResource.setVisibility(View.VISIBLE);
                        } else {
                            mGridView.setVisibility(View.VISIBLE);
                            mData = resp.getRes().getSource();
                            mGVAdapter.refreshData(mData);
                        }
                    }
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, resp.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The skip text comes from the title bar, so it is matched by reference; the switch below
        // still runs afterwards on its id.
        if (v == getRight_tv()) {
            closeOrNot();
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                // Trimming makes a whitespace-only entry count as empty; a non-empty code is
                // submitted with type "0", while the trial dialog submits type "1".
                String code = etCompanyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(BoundCompanyActivity.this, CommonUtil.getString(R.string.boundcomp19));
                } else {
                    binding("0", code);
                }
                break;
            case R.id.tv_probation:
                showProbationDialog();
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.tv_unbind:
                showUnbindDialog();
                break;
        }
    }

    //绑定或申请
    private void binding(String type, final String code) {
        // Code 200 toasts the server prompt, posts EVENTBUS_PERSONALINFO so subscribers can react,
        // then finishes; any other code toasts the message and the screen stays as it is.
        NetUtil.binding(type, code, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                BindingResponse resp = new Gson().fromJson(response, BindingResponse.class);
                if (resp.getCode() == 200) {
                    ToastUtil.showToast(BoundCompanyActivity.this, resp.getRes().getPrompt());
                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                    BoundCompanyActivity.this.finish();
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, resp.getMsg());
                }
            }
        });
    }

    //申请试用对话框
    private void showProbationDialog() {
        final ProbationDialog dialog = new ProbationDialog(BoundCompanyActivity.this, false);
        dialog.setYesOnclickListener(new ProbationDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String code) {
                // Neither branch dismisses the dialog, so after an empty-code toast it stays open
                // for another try.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(BoundCompanyActivity.this, CommonUtil.getString(R.string.boundcomp18));
                } else {
                    binding("1", code);
                }
            }
        });
        dialog.setNoOnclickListener(new ProbationDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    //关闭或跳过
    private void closeOrNot() {
        // Shown when the skip text is tapped; Yes finishes with no server call and No only closes
        // the dialog.
        final ResourceManageDialog dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.dialog13), false);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();

            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    //取消申请对话框
    private void showCancelDialog() {
        // Yes dismisses the dialog before calling cancel(), so the request runs with no dialog on
        // screen.
        final ResourceManageDialog dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.boundcomp20), true);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                cancel();

            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    //取消申请
    private void cancel() {
        // Unlike binding and unbind, a successful cancel finishes without posting
        // EVENTBUS_PERSONALINFO.
        try {
            NetUtil.cancelApply(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CancelApplyResponse resp = new Gson().fromJson(response, CancelApplyResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(BoundCompanyActivity.this, resp.getRes());
                        BoundCompanyActivity.this.finish();
                    } else {
                        ToastUtil.showToast(BoundCompanyActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown by cancelApply is printed, saved to the crash file and reported
            // with the generic server-error toast through the application context.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    //解除绑定对话框
    private void showUnbindDialog() {
        ResourceManageDialog dialog;
        // Picks the prompt from the meeting count, for example 0 gives resourcemanage07, while 3
        // gives resourcemanage08 + "3" + resourcemanage09.
        if (mMeetCount == 0) {
            dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.resourcemanage07), true);
        } else {
            dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.resourcemanage08) + mMeetCount +
                    CommonUtil.getString(R.string.resourcemanage09), true);
        }
        // A final alias so the anonymous listeners below can capture the dialog chosen in the
        // branches above.
        final ResourceManageDialog dialog1 = dialog;
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog1.dismiss();
                unbind();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog1.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    private void unbind() {
        // The progress dialog goes up before the request; the catch branch below takes it down
        // when the call throws.
        ProgressDlgUtil.show(BoundCompanyActivity.this, CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.resourceUnbind(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceUnbindResponse resp = new Gson().fromJson(response, ResourceUnbindResponse.class);
                    // Success posts the same EVENTBUS_PERSONALINFO event as binding before
                    // finishing.
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(BoundCompanyActivity.this, resp.getRes());
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                        BoundCompanyActivity.this.finish();
                    } else {
                        ToastUtil.showToast(BoundCompanyActivity.this, resp.getMsg());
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
    public void onBackPressed() {
        // The back key does nothing when opened from the improve-info path. The user has to leave
        // through the skip confirmation.
        if (!"IMPROVE".equals(mEntrance)) {
            super.onBackPressed();
        }
    }
}
