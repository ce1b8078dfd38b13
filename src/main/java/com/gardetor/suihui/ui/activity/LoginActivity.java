/*
 * Logs the user in with phone and password and keeps a list of accounts that logged in before,
 * stored as JSON under SP_USER_ACCOUNT. initData loads that list into a dropdown adapter and
 * prefills the newest account. A login first calls NetUtil.init, and only when that returns code
 * 200 does it store the init result, set up the meeting SDK and call NetUtil.login. A successful
 * login stores the token and the response, moves the phone to the front of the saved list, opens
 * MeetActivity and finishes. EventBus, registered from onCreate to onDestroy, lets events refill
 * the fields.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.DropdownAdapter;
import com.gardetor.suihui.bean.AccountInfoBean;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.LoginResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.JwtUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页：手机号和密码登录，登录过的账号可以选择或删除；也可以注册、找回密码、不登录加入会议
 */
public class LoginActivity extends BaseActivity implements OnItemClickListener {
    private EditText etphone, etpassword;
    private RecyclerView rvaccount;
    private DropdownAdapter mAdapter;
    /**
     * The dropdown adapter is refreshed from this list and onItemClick indexes it, so an adapter
     * position maps straight to an entry here; index 0 is the most recently logged-in account.
     */
    private List<AccountInfoBean> mAccountList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        etphone = (EditText) findViewById(R.id.et_phone);
        etpassword = (EditText) findViewById(R.id.et_password);
        rvaccount = (RecyclerView) findViewById(R.id.rv_account);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_account_more).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_unlogin_join).setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
        // When the parse returns null, the empty list declared above is kept.
        List<AccountInfoBean> list = new Gson().fromJson(PrefUtil.getString(this, "SP_USER_ACCOUNT", ""),
                new TypeToken<List<AccountInfoBean>>() {
                }.getType());
        if (list != null) {
            mAccountList = list;
        }
        mAdapter = new DropdownAdapter(this, true, this, null);
        rvaccount.setLayoutManager(new LinearLayoutManager(this));
        rvaccount.setAdapter(mAdapter);
        mAdapter.refreshData(mAccountList);
        // saveAccount always inserts at index 0, so this prefills the last account that logged in.
        if (mAccountList.size() > 0) {
            etphone.setText(mAccountList.get(0).getAccount());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events posted while another screen is
        // on top still reach this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_account_more:
                rvaccount.setVisibility(rvaccount.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_register:
                IntentUtil.startActivity(this, RegisterActivity.class);
                break;
            case R.id.tv_forget_pwd:
                Bundle bundle = new Bundle();
                // The phone is passed trimmed and possibly empty; nothing is validated on this
                // path.
                bundle.putString("PHONE", etphone.getText().toString().trim());
                IntentUtil.startActivityWithExtra(this, bundle, PasswordResetActivity.class);
                break;
            case R.id.tv_unlogin_join:
                IntentUtil.startActivity(this, UnloginJoinActivity.class);
                break;
        }
    }

    /**
     * 选择登录过的账号
     */
    @Override
    public void onItemClick(int position) {
        etphone.setText(mAccountList.get(position).getAccount());
        // The password is cleared because saved accounts keep no password.
        etpassword.setText("");
        rvaccount.setVisibility(View.GONE);
    }

    private void login() {
        final String phone = etphone.getText().toString().trim();
        final String password = etpassword.getText().toString().trim();
        // The phone is checked before the password, so with both empty only the phone message
        // shows; the progress dialog is not shown for either failure.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.login_phone_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.login_password_empty));
            return;
        }
        ProgressDlgUtil.show(this, CommonUtil.getString(R.string.login03));
        // 先取得初始化信息（会议 SDK 的 key），再登录
        NetUtil.init(new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                AppInitResponse appInitResponse = new Gson().fromJson(result, AppInitResponse.class);
                // A non-200 code stops here: nothing is stored and login is not attempted.
                if (appInitResponse.getCode() != 200) {
                    ToastUtil.showToast(LoginActivity.this, appInitResponse.getMsg());
                    return;
                }
                PrefUtil.putString(MainApplication.getContext(), "SP_APPINIT", result);
                MeetingAssistant.initZoomSDK(LoginActivity.this);
                ProgressDlgUtil.show(LoginActivity.this, CommonUtil.getString(R.string.login03));
                NetUtil.login(phone, password, new NetRequest() {
                    @Override
                    public void onSuccess(String result, int id) {
                        LoginResponse loginResponse = new Gson().fromJson(result, LoginResponse.class);
                        if (loginResponse.getCode() == 200) {
                            // Uses the phone and password captured when login() started, not the
                            // fields' current text.
                            PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", JwtUtil.getToken(phone, password));
                            PrefUtil.putString(MainApplication.getContext(), "SP_USER_LOGIN", result);
                            saveAccount(phone);
                            IntentUtil.startActivity(LoginActivity.this, MeetActivity.class);
                            // Finishing removes the login screen, so back from the home screen
                            // does not return here.
                            finish();
                        } else {
                            // On failure the fields and the saved accounts stay unchanged, so the
                            // user can retry.
                            ToastUtil.showToast(LoginActivity.this, loginResponse.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * 记下登录过的账号（不含密码），最近的在最前
     */
    private void saveAccount(String phone) {
        // Walks backwards so that removing an item does not shift the ones still to be checked.
        // Example: [A, B, A] with phone A removes index 2, keeps B and removes index 0, leaving
        // [B]; the insert below then gives [A, B].
        for (int i = mAccountList.size() - 1; i >= 0; i--) {
            if (phone.equals(mAccountList.get(i).getAccount())) {
                mAccountList.remove(i);
            }
        }
        mAccountList.add(0, new AccountInfoBean(phone, ""));
        // The whole list is rewritten as JSON on every save.
        PrefUtil.putString(this, "SP_USER_ACCOUNT", new Gson().toJson(mAccountList));
    }

    /**
     * 注册成功后带回账号和密码，找回密码后带回手机号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Any other event id is ignored. The content's type depends on the id: an AccountInfoBean
        // for EVENTBUS_ACCOUNTINFO and a String for EVENTBUS_LOGIN, and content of another type
        // fails the cast.
        if ("EVENTBUS_ACCOUNTINFO".equals(event.getId())) {
            AccountInfoBean bean = (AccountInfoBean) event.getContent();
            etphone.setText(bean.getAccount());
            etpassword.setText(bean.getPassword());
        } else if ("EVENTBUS_LOGIN".equals(event.getId())) {
            etphone.setText((String) event.getContent());
            etpassword.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the progress dialog so that it does not outlive this screen if a request is still
        // running.
        ProgressDlgUtil.dismiss();
    }
}
