/*
 * Routes the app's launch. On a first run, when no SP_FIRST_OPEN flag is stored, onCreate forwards
 * to the guide screen with any link URI. Otherwise the first onStart parses the launching URI:
 * type "j" either starts the user's own meeting or joins as a guest via attendByUrl, and type "s"
 * fetches app config, logs in with credentials decoded from the link token and starts the meeting.
 * Every missing parameter, non-200 response or meeting SDK failure falls back to enterMyApp, which
 * opens MeetActivity or LoginActivity depending on the stored login flag. Static flags updated in
 * onStop and onWindowFocusChanged record whether the app went to the background, and enterMyApp
 * consumes that record.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.MeetingCallback;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.AttendByUrlResponse;
import com.gardetor.suihui.response.LoginResponse;
import com.gardetor.suihui.response.MeetingOwnResponse;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.JwtUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.SocketNetUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class SplashActivity extends BaseActivity {
    /**
     * Query values from the launching URI (t, m, p, n, a). They are filled only in actionFromUrl
     * and read later by asynchronous callbacks; onStart also reads mType on later starts.
     */
    private String mType, mMeetnum, mPwd, mDisplayName, mToken;
    /**
     * Static, so it is shared by every instance and survives this activity. onStop sets it when
     * the window has no focus, and enterMyApp resets it after passing it on.
     */
    public static boolean isAppWentToBg = false; // true是处于后台，false是处于前台
    public static boolean isWindowFocused = false;// 当前Activity的window是否获取焦点
    public static boolean isBackPressed = false;// 是否按下back键
    /**
     * Stays true until the first onStart returns from actionFromUrl. Fallbacks taken synchronously
     * inside actionFromUrl still see true, while network callbacks that arrive later see false.
     */
    private boolean mIsFirstStart = true;//标识，默认进入页面就action，之后onStart不再走此处，直接显示主页面

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of false means a fresh install, with nothing stored, always goes to the
        // guide first.
        boolean isFirstOpen = PrefUtil.getBoolean(MainApplication.getContext(), "SP_FIRST_OPEN", false);
        //未记录首次打开时跳转到引导页
        if (!isFirstOpen) {
            Intent intent = new Intent(this, WelcomeGuideActivity.class);
            // Carries the link URI on to the guide screen so a link that opened a fresh install is
            // not dropped.
            if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }
            startActivity(intent);
            // Calling finish() inside onCreate makes Android skip onStart, so actionFromUrl never
            // runs on this path.
            finish();
            return;
        }
    }

    private void actionFromUrl() {
        // 如果是通过url进来的，走这里
        if (getIntent().getScheme() != null) {
            // The socket is opened only for link launches; startMyActivity disconnects it on every
            // fallback route.
            SocketNetUtil.connectToSocket();
            try {
                Uri uri = getIntent().getData();
                mType = uri.getQueryParameter("t");
                mMeetnum = uri.getQueryParameter("m");
                mPwd = uri.getQueryParameter("p");
                mDisplayName = uri.getQueryParameter("n");
                mToken = uri.getQueryParameter("a");
                // 不记录查询参数，其中含有密码和token
                Log.i("AppLog", "SplashActivity - actionFromUrl: " + uri.buildUpon().clearQuery().build());
                Log.i("AppLog", "SplashActivity - actionFromUrl: " + mDisplayName);

                // 没带类型或会议号、或类型不认识时，走应用正常流程
                if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mMeetnum)) {
                    enterMyApp();
                    return;
                }
                if ("j".equals(mType)) {//j进入会议
                    meetingOwn();
                } else if ("s".equals(mType)) {//s开启会议
                    appInit();
                } else {
                    enterMyApp();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(ex);
                enterMyApp();
            }
        } else {//否则，走应用正常流程
            enterMyApp();
        }
    }

    /**
     * Stores the raw init JSON under SP_APPINIT before the one-argument initZoomSDK call, which,
     * as the comment in startMyActivity notes, initializes from that stored value. Login runs only
     * after this succeeds.
     */
    private void appInit() {
        NetUtil.init(new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                AppInitResponse appInitResponse = new Gson().fromJson(result, AppInitResponse.class);
                if (appInitResponse.getCode() == 200) {
                    PrefUtil.putString(MainApplication.getContext(), "SP_APPINIT", result);
                    MeetingAssistant.initZoomSDK(SplashActivity.this);
                    login();
                } else {
                    ToastUtil.showToast(SplashActivity.this, appInitResponse.getMsg());
                    enterMyApp();
                }
            }
        });
    }

    private void login() {
        // All four values are decoded from the link's "a" token, so the "m" and "p" parameters are
        // not used on this start-meeting path.
        final String phone = JwtUtil.getAccount(mToken);
        final String password = JwtUtil.getPassword(mToken);
        final String meetingId = JwtUtil.getMeetingId(mToken);
        final String meetingNo = JwtUtil.getMeetingNo(mToken);

        NetUtil.login(phone, password, new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                LoginResponse loginResponse = new Gson().fromJson(result, LoginResponse.class);
                if (loginResponse.getCode() == 200) {
                    // Saves a token built from the same phone and password, plus the raw login
                    // JSON, before starting the meeting.
                    PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", JwtUtil.getToken(phone, password));
                    PrefUtil.putString(MainApplication.getContext(), "SP_USER_LOGIN", result);
                    MeetingAssistant.startMeeting(SplashActivity.this, meetingId, meetingNo, null, null, new MeetingCallback() {
                        // Success leaves navigation to the meeting SDK; only a failed start
                        // returns the user to the app.
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {
                            enterMyApp();
                        }
                    });
                } else {
                    ToastUtil.showToast(SplashActivity.this, loginResponse.getMsg());
                    enterMyApp();
                }
            }
        });
    }


    private void enterMyApp() {
        // Passes the background flag and then clears it, so only the first routing after a return
        // from the background takes the immediate path.
        startMyActivity(isAppWentToBg);
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    private void meetingOwn() {
        LoginResponse.ResBean loginBean = UserInfoManager.getLoginInfo(this);
        // With no stored login the user joins as a guest through the link, even if the meeting is
        // theirs.
        if (loginBean == null) {//未登陆
            joinMeeting();
        } else {//已登陆
            MeetingAssistant.initZoomSDK(SplashActivity.this);
            NetUtil.meetingOwn(mMeetnum, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request is reported as a network error when there is no connection,
                    // and as a server error otherwise; either way the user is routed into the app.
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                    enterMyApp();
                }

                @Override
                public void onResponse(String response, int id) {
                    MeetingOwnResponse meetingOwnResponse = new Gson().fromJson(response, MeetingOwnResponse.class);
                    if (meetingOwnResponse.getCode() == 200) {

                        // Only 0 and 1 are handled; any other value takes neither branch and no
                        // navigation follows.
                        int is_own = meetingOwnResponse.getRes().getIs_own();//0不是自己的；1是自己的

                        //如果该会议不是自己的，采用普通加入逻辑
                        if (is_own == 0) {//0不是自己的；
                            joinMeeting();
                        } else if (is_own == 1) {//1是自己的；

                            MeetingAssistant.startMeeting(SplashActivity.this, meetingOwnResponse.getRes().getId(), mMeetnum, null, null, new MeetingCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailed() {
                                    enterMyApp();
                                }
                            });
                        }

                    } else {
                        ToastUtil.showToast(SplashActivity.this, meetingOwnResponse.getMsg());
                        enterMyApp();
                    }
                }
            });
        }
    }

    private void joinMeeting() {
        try {
            // A missing password is sent as an empty string, never null.
            NetUtil.attendByUrl(mMeetnum, TextUtils.isEmpty(mPwd) ? "" : mPwd, new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    final AttendByUrlResponse attendByUrlResponse = new Gson().fromJson(result, AttendByUrlResponse.class);
                    if (attendByUrlResponse.getCode() == 200) {
                        // The SDK is initialized with the key, secret and domain returned for this
                        // meeting rather than with stored app config, and joining waits for that
                        // init result.
                        MeetingAssistant.initZoomSDK(SplashActivity.this, attendByUrlResponse.getRes().getKey(), attendByUrlResponse.getRes().getSecret(), attendByUrlResponse.getRes().getDomain(), new ZoomSDKInitializeListener() {
                            @Override
                            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                                if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
                                    String userName;
                                    // A display name from the link's "n" parameter overrides the
                                    // name returned by the server.
                                    if (TextUtils.isEmpty(mDisplayName)) {
                                        userName = attendByUrlResponse.getRes().getName();
                                    } else {
                                        userName = mDisplayName;
                                    }
                                    MeetingAssistant.joinMeeting(SplashActivity.this, mMeetnum, userName, mPwd, null, null, new MeetingCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFailed() {
                                            enterMyApp();
                                        }
                                    });
                                } else {
                                    enterMyApp();
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(SplashActivity.this, attendByUrlResponse.getMsg());
                        enterMyApp();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(ex);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开启相应的页面
     *
     * @param isFromBackstage 是否是从后台返回回来的
     */
    private void startMyActivity(boolean isFromBackstage) {
        // Closes the socket that actionFromUrl may have opened, since every exit from the splash
        // passes through here.
        SocketNetUtil.disconnectSocket();
        boolean isUserLogin = PrefUtil.getBoolean(MainApplication.mContext, "SP_IS_USER_LOGIN", false);
        if (isUserLogin) {
            // 已登录启动：按登录时存下的 SP_APPINIT 初始化会议 SDK，首次入会、开会即可用
            MeetingAssistant.initZoomSDK(SplashActivity.this);
            // Switches at once only when returning from the background while the first start is
            // still running. For example, a fallback taken synchronously inside actionFromUrl
            // after onStop set the flag opens MeetActivity without delay. Callbacks that arrive
            // after the first onStart always take the 1.5 s branch.
            if (isFromBackstage && mIsFirstStart) {
                IntentUtil.startActivity(SplashActivity.this, MeetActivity.class);
                finish();
            } else {
                // Keeps the splash layout on screen for 1500 ms before leaving. The static
                // animation pair makes the swap to the next screen show no transition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.startActivity(SplashActivity.this, MeetActivity.class);
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_static);
                    }
                }, 1500L);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.startActivity(SplashActivity.this, LoginActivity.class);
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_static);
                }
            }, 1500L);
        }
    }

    @Override
    public void onBackPressed() {
        // do not allow user to go back
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is cleared only after actionFromUrl returns, so link handling runs once. On any
        // later start, an "s" link opens MeetActivity directly and everything else goes through
        // enterMyApp.
        if (mIsFirstStart) {
            actionFromUrl();
            mIsFirstStart = false;
        } else {
            if ("s".equals(mType)) {
                IntentUtil.startActivity(SplashActivity.this, MeetActivity.class);
                finish();
            } else {
                enterMyApp();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping while the window has no focus is taken to mean the app moved to the background.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // 失去window focus且back被按下，说明是按Back键的情况
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
