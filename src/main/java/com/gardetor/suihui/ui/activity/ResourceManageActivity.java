/*
 * Shows the user's meeting resource and lets them unbind it. On start, initSubData calls
 * getUserType, which sends two requests one after the other. One stores the in-meeting count in
 * mMeetCount. The other reads the user type and, for type 1, shows the detail panel and chains
 * requestNetData to fill its text views. Tapping the unbind row builds a confirm dialog whose text
 * depends on mMeetCount, and confirming calls unbind, which on success posts an EventBus event and
 * closes this screen.
 */
package com.gardetor.suihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.CheckUserTypeResponse;
import com.gardetor.suihui.response.ResourceCountResponse;
import com.gardetor.suihui.response.ResourceManageResponse;
import com.gardetor.suihui.response.ResourceUnbindResponse;
import com.gardetor.suihui.ui.dialog.ResourceManageDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ResourceManageActivity extends BaseTitleBarActivity {
    // 没有会议资源
    private ImageView ivnores;
    // 有会议资源
    private LinearLayout llhaveres;
    /**
     * User type from the checkUserType answer; only 1 shows the resource panel, and any other
     * value shows the empty-state image.
     */
    private int mUserType;
    // 资源名称
    private TextView tvname;
    // 资源类型
    private TextView tvtype;
    // 资源容量
    private TextView tvcapacity;
    // 资源账号
    private TextView tvaccount;
    // 使用时间
    private TextView tvtime;
    // 资源解绑
    private RelativeLayout rlrelieve;
    // 会议中数量
    private int mMeetCount;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_resource_manage;
    }

    @Override
    public void initSubView(View view) {
        ivnores = (ImageView) findViewById(R.id.iv_nores);
        llhaveres = (LinearLayout) findViewById(R.id.ll_haveres);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvtype = (TextView) findViewById(R.id.tv_type);
        tvcapacity = (TextView) findViewById(R.id.tv_capacity);
        tvaccount = (TextView) findViewById(R.id.tv_account);
        tvtime = (TextView) findViewById(R.id.tv_time);
        rlrelieve = (RelativeLayout) findViewById(R.id.rl_relieve);
    }

    @Override
    public void initSubEvent() {
        rlrelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog();
            }
        });
    }

    @Override
    public void initSubData(Intent intent) {
        getUserType();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout307));
    }

    // 通过服务器获取用户类型
    private void getUserType(){
        try {
            // Both requests are issued without waiting for each other, so their answers may arrive
            // in either order. mMeetCount stays 0 until the count answer lands, and
            // showUnbindDialog uses the zero-count text until then.
            NetUtil.checkCount(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceCountResponse apiResult = new Gson().fromJson(response, ResourceCountResponse.class);
                    if (apiResult.getCode() == 200) {
                        mMeetCount = apiResult.getRes();
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this, apiResult.getMsg());
                    }

                }
            });
        }catch (Exception e){
            // Only exceptions thrown while issuing the request reach this catch; the error is
            // logged to file and a generic server-error toast is shown.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
        // A separate try lets the user-type request still go out when issuing the count request
        // threw.
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse apiResult = new Gson().fromJson(response, CheckUserTypeResponse.class);
                    if (apiResult.getCode() == 200) {
                        mUserType = apiResult.getRes();
                        // Details are requested only in this branch, so users of any other type
                        // never load resource data.
                        if (mUserType == 1) {
                            ivnores.setVisibility(View.GONE);
                            llhaveres.setVisibility(View.VISIBLE);
                            // 开始请求会议资源信息
                            requestNetData();
                        }else {
                            ivnores.setVisibility(View.VISIBLE);
                            llhaveres.setVisibility(View.GONE);

                        }
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this, apiResult.getMsg());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    // 请求网络数据，获取用户的资源信息
    private void requestNetData(){
        try {
            NetUtil.resourceManage(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceManageResponse apiResult = new Gson().fromJson(response, ResourceManageResponse.class);
                    if (apiResult.getCode() == 200) {
                        // Each detail view takes one field of the res object from a 200 answer.
                        tvname.setText(apiResult.getRes().getName());
                        tvtype.setText(apiResult.getRes().getType());
                        tvcapacity.setText(apiResult.getRes().getMeeting_capacity());
                        tvaccount.setText(apiResult.getRes().getAccount());
                        tvtime.setText(apiResult.getRes().getTime());
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this, apiResult.getMsg());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    // 显示自定义dialog
    private void showUnbindDialog(){
        final ResourceManageDialog dialog;
        // A zero count gives the plain confirm text. Otherwise the count is placed between two
        // strings, e.g. a count of 3 yields resourcemanage08 + "3" + resourcemanage09.
        if (mMeetCount == 0){
            dialog = new ResourceManageDialog(ResourceManageActivity.this, CommonUtil.getString(R.string.resourcemanage07), true);
        }else {
            dialog = new ResourceManageDialog(ResourceManageActivity.this, CommonUtil.getString(R.string.resourcemanage08)+mMeetCount+CommonUtil.getString(R.string.resourcemanage09), true);
        }
        // Both buttons dismiss the dialog first; only Yes goes on to unbind.
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                unbind();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is applied after show(), on the dialog's own window.
        setDialogWindowAttr(dialog, ResourceManageActivity.this);
    }

    // 解绑
    private void unbind(){
        // NetTool closes this progress dialog when the answer or the failure arrives.
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.resourceUnbind(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceUnbindResponse apiResult = new Gson().fromJson(response, ResourceUnbindResponse.class);
                    // On 200, res holds the message shown in the toast. The EVENTBUS_PERSONALINFO
                    // event reaches any subscribed screen before this one finishes.
                    if (apiResult.getCode() == 200) {
                        ToastUtil.showToast(ResourceManageActivity.this, apiResult.getRes());
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                        finish();
                    }
                    else {
                        ToastUtil.showToast(ResourceManageActivity.this, apiResult.getMsg());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            // When issuing the request throws, no answer follows, so the progress dialog is closed
            // here.
            ProgressDlgUtil.dismiss();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    // 将dialog布局宽度修改为默认屏幕的9/10
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The division comes before the multiplication, so the remainder is dropped first. 1080 px
        // gives 108 * 9 = 972, and 1085 px also gives 972.
        lp.width = displaymetrics.widthPixels / 10 * 9;
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing when the screen is destroyed, e.g. one left open
        // mid-unbind.
        ProgressDlgUtil.dismiss();
    }
}
