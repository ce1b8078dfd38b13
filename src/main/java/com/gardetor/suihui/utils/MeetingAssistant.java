/*
 * Wraps the Zoom SDK for joining and hosting meetings, and mirrors each meeting's lifecycle to the
 * app's socket server. joinMeeting and startMeeting first check that the SDK services exist,
 * starting initialization and failing when they don't. They then store the activity, meeting
 * number, name and mode in static fields, register the status listeners and ask the SDK to join or
 * start; starting first fetches its start parameters from the app server. The status listener
 * later reads those static fields: on entering the meeting it sends a join or open socket event
 * chosen by mode, and on disconnecting it closes or notifies screens and sends a quit event.
 * Because all of this state is static, only one meeting flow is tracked at a time, and each new
 * call overwrites the previous call's values.
 */
package com.gardetor.suihui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.MeetingCallback;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.LoginResponse;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.response.StartMeetingResponse;
import com.gardetor.suihui.ui.activity.HostMeetingActivity;
import com.gardetor.suihui.ui.activity.JoinMeetingActivity;
import com.gardetor.suihui.ui.activity.MeetDetailActivity;
import com.gardetor.suihui.ui.activity.MyMeetActivity;
import com.gardetor.suihui.ui.activity.NewMeetActivity;
import com.gardetor.suihui.ui.activity.SplashActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Ack;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4APIUser;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class MeetingAssistant {

    private static final String TAG = "\u2764Sample.User\u2764";

    /**
     * Activity of the latest join or start call. The disconnect handler decides by its type what
     * to finish, and the socket helpers use it as the context for reading login info. It is null
     * until the first such call.
     */
    private static Activity mActivity;

    /**
     * Set only by startMeeting and sent only with the open-meeting socket event.
     */
    private static String mMeetingId;
    /**
     * Set by both join and start and sent in every socket event. For a started meeting it holds
     * the caller's number, not the one the server returns for the SDK.
     */
    private static String mMeetingNo;
    /**
     * Set to 1 by joinMeeting and to 2 by startMeeting, and changed nowhere else in this class.
     * The in-meeting branch reads it, and quitMeetingEvent reads it and also sends it as a string.
     */
    private static int mType = 0;  // 0代表初始化，1代表加入，2代表启动


    /**
     * Holds the device model until a call replaces it. joinMeeting always takes the given name,
     * while startMeeting replaces it only when a stored profile or login name is non-empty, so a
     * start can reuse the name from an earlier join.
     */
    private static String mDisplayName = Build.MODEL;

    // SDK初始化接口
    private static ZoomSDKInitializeListener mInitializeListener = new ZoomSDKInitializeListener() {
        @Override
        public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
            // Receives the result of initialization started by the single-argument initZoomSDK;
            // the overload that takes a listener reports to the caller's listener instead.
            Log.e(TAG,
                    "MeetingAssistant --- onZoomSDKInitializeResult: errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
            // Only failures are shown; success passes silently.
            if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
                ToastUtil.showToast(MainApplication.getContext(),
                        "Failed to initialize Video SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
            }
        }
    };

    // 会议状态监听
    private static MeetingServiceListener mMeetingServiceListener = new MeetingServiceListener() {
        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
            // Only three statuses are handled; any other status passes through the switch with no
            // effect.
            switch (meetingStatus) {
                case MEETING_STATUS_CONNECTING: // 会议连接中
                    // meetingSuccess leaves the progress dialog up, so on the success path it is
                    // dismissed here once the SDK reports connecting.
                    ProgressDlgUtil.dismiss();
                    break;
                case MEETING_STATUS_INMEETING:  // 会议中
                    // With mode 0, which holds when neither joinMeeting nor startMeeting has run,
                    // no socket event is sent.
                    if (mType == 1) {
                        // Socket - 加入会议
                        joinMeetingEvent();
                    } else if (mType == 2) {
                        // Socket - 开启会议
                        startMeetingEvent();
                    }
                    break;
                // After the screens are handled, whatever the activity type, the quit event is
                // sent carrying the current mode, which its logs read as a leave for 1 and an end
                // for 2.
                case MEETING_STATUS_DISCONNECTING: // 会议断开中
                    // Join, host and new-meeting screens are finished. A detail screen posts
                    // EVENTBUS_NEWMEET, closes MeetReserveActivity and finishes too.
                    // MyMeetActivity posts EVENTBUS_NEWMEET, on which its own subscriber finishes
                    // it, and EVENTBUS_MEETRESERVE. Any other activity is left as it is.
                    if (!(mActivity instanceof JoinMeetingActivity) && !(mActivity instanceof HostMeetingActivity) && !(mActivity instanceof NewMeetActivity)) {
                        // A null mActivity passes the outer test and matches neither inner type,
                        // so nothing is finished or posted.
                        if (mActivity instanceof MeetDetailActivity) {
                            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                            MainApplication.destroyActivity("MeetReserveActivity");
                            mActivity.finish();
                        } else if (mActivity instanceof MyMeetActivity) {
                            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
                            EventBus.getDefault().post(new EventItemBean("EVENTBUS_MEETRESERVE"));
                        }
                    } else {
                        mActivity.finish();
                    }
                    // Socket - 离开会议
                    quitMeetingEvent();
                    break;
            }
        }
    };

    // 会议更细节点监听
    private static InMeetingServiceListener mInMeetingServiceListener = new InMeetingServiceListener() {
        @Override
        public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler inMeetingEventHandler) {

        }

        @Override
        public void onWebinarNeedRegister() {

        }

        @Override
        public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

        }

        @Override
        public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

        }

        @Override
        public void onMeetingFail(int errorCode, int internalErrorCode) {

        }

        // This is the only callback here that acts, and it only logs the leave result. The others
        // ignore their events, so password prompts, meeting failures and roster changes get no
        // handling from this class.
        @Override
        public void onMeetingLeaveComplete(long ret) {
            Log.i(TAG, "MeetingAssistant --- onMeetingLeaveComplete: " + ret);
        }

        @Override
        public void onMeetingUserJoin(List<Long> list) {

        }

        @Override
        public void onMeetingUserLeave(List<Long> list) {

        }

        @Override
        public void onMeetingUserUpdated(long l) {

        }

        @Override
        public void onMeetingHostChanged(long l) {

        }

        @Override
        public void onMeetingCoHostChanged(long l) {

        }

        @Override
        public void onActiveVideoUserChanged(long l) {

        }

        @Override
        public void onActiveSpeakerVideoUserChanged(long l) {

        }

        @Override
        public void onSpotlightVideoChanged(boolean b) {

        }

        @Override
        public void onUserVideoStatusChanged(long l) {

        }

        @Override
        public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

        }

        @Override
        public void onUserAudioStatusChanged(long l) {

        }

        @Override
        public void onUserAudioTypeChanged(long l) {

        }

        @Override
        public void onMyAudioSourceTypeChanged(int i) {

        }

        @Override
        public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

        }

        @Override
        public void onMeetingSecureKeyNotification(byte[] bytes) {

        }

        @Override
        public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

        }
    };



    /**
     *  初始化 ZoomSDK
     * @param context
     */
    public static void initZoomSDK(Context context) {
        // 获取初始化参数
        AppInitResponse.ResBean bean = UserInfoManager.getAppInit(context);
        // Key, secret and domain come from the stored app-init response. Without that response the
        // SDK is not initialized and the user only sees the hostmeeting11 message.
        if (bean != null) {
            ZoomSDK.getInstance().initialize(context,
                    bean.getKey(),
                    bean.getSecret(),
                    bean.getDomain(),
                    mInitializeListener);
        } else {
            ToastUtil.showToast(context, CommonUtil.getString(R.string.hostmeeting11));
        }
    }

    /**
     * Takes the credentials and the result listener from the caller instead of the stored response
     * and the default listener; nothing is checked here.
     */
    public static void initZoomSDK(Context context, String key, String secret, String domain, ZoomSDKInitializeListener listener) {
        ZoomSDK.getInstance().initialize(context, key, secret, domain, listener);
    }

    /**
     *  移除会议状态监听
     */
    public static void destroyZoomSDK() {
        // Only the default status listener is detached. The SDK stays initialized and
        // mInMeetingServiceListener is not removed by this method. With an uninitialized SDK
        // nothing happens.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            meetingService.removeListener(mMeetingServiceListener);
        }
    }

    /**
     * Same as above for a caller-supplied listener, pairing with one passed to joinMeeting or
     * startMeeting.
     */
    public static void destroyZoomSDK(MeetingServiceListener listener) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            meetingService.removeListener(listener);
        }
    }

    /**
     * Returns null whenever the SDK is not yet initialized. In that case it requests
     * initialization, shows hostmeeting11 and closes the progress dialog, so the current attempt
     * fails and a later call can find the service.
     */
    public static MeetingService getMeetingService(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = null;
        if (!zoomSDK.isInitialized()) {
            initZoomSDK(context);
            ToastUtil.showToast(context, CommonUtil.getString(R.string.hostmeeting11));
            ProgressDlgUtil.dismiss();
        } else {
            meetingService = zoomSDK.getMeetingService();
        }
        return meetingService;
    }

    /**
     * Same pattern for the in-meeting service. joinMeeting and startMeeting call this first, so
     * with an uninitialized SDK they fail here after a single initialization request and never
     * reach getMeetingService.
     */
    public static InMeetingService getInMeetingService(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        InMeetingService inMeetingService = null;
        if (!zoomSDK.isInitialized()) {
            initZoomSDK(context);
            ToastUtil.showToast(context, CommonUtil.getString(R.string.hostmeeting11));
            ProgressDlgUtil.dismiss();
        } else {
            inMeetingService = zoomSDK.getInMeetingService();
        }
        return inMeetingService;
    }

    /**
     * 加入会议，回调会议状态监听
     * @param activity
     * @param meetingNo 必传
     * @param displayName 必传
     * @param password 非必传
     * @param listener 非必传，如果传null则使用默认状态监听
     * @param opts 非必传，如果传null则使用默认的参数集
     * @param callback 非必传，可在任意位置处理会议是否启动成功
     */
    public static void joinMeeting(final Activity activity, final String meetingNo, final String displayName, final String password,
                              MeetingServiceListener listener, JoinMeetingOptions opts, final MeetingCallback callback) {
        // 判断会议服务是否可用
        InMeetingService inMeetingService = getInMeetingService(activity);
        if (inMeetingService == null) {
            meetingFailed(callback);
            return;
        }
        inMeetingService.addListener(mInMeetingServiceListener);

        // 判断会议服务是否可用
        final MeetingService meetingService = getMeetingService(activity);
        if (meetingService == null) {
            meetingFailed(callback);
            return;
        }

        // 其他参数赋值
        mType = 1;
        // Static state is filled before the listener is registered and the join is requested,
        // because the status listener reads mType, mActivity, mMeetingNo and mDisplayName when the
        // meeting goes in-meeting or disconnects.
        mActivity = activity;
        mMeetingNo = meetingNo;
        mDisplayName = displayName;

        // 注册回调监听事件
        if (listener == null) {
            // A caller listener replaces the default one. In that case this class sends no socket
            // events and closes no screens on status changes.
            meetingService.addListener(mMeetingServiceListener);
        } else {
            meetingService.addListener(listener);
        }

        // 配置参数
        if (opts == null) {
            // Defaults apply only when no options are given; the two fields set below overwrite
            // caller options as well.
            opts = new JoinMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = 0;
        }
        opts.no_disconnect_audio = true;
        // Video follows the MEETINGOPTIONS_NO_VIDEO preference, which is false when unset; for
        // example, a stored true joins with video off.
        opts.no_video = PrefUtil.getBoolean(MainApplication.getContext(), "MEETINGOPTIONS_NO_VIDEO", false);
        final JoinMeetingOptions options = opts;

        final JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = meetingNo;
        params.displayName = displayName;
        // A null or empty password is sent as an empty string.
        params.password = TextUtils.isEmpty(password) ? "" : password;

        // Stored before the join is attempted, so it is kept even when the join fails.
        PrefUtil.putString(activity, "SP_MEETING_NO", meetingNo);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A success code only means the SDK took the request;
                // entering the meeting is reported later through the status listener, which then
                // sends the socket event.
                int ret = meetingService.joinMeetingWithParams(activity, params, options);
                if (ret == MeetingError.MEETING_ERROR_SUCCESS) {
                    meetingSuccess(callback);
                } else {
                    meetingFailed(callback);
                    ToastUtil.showToast(activity, CommonUtil.getString(R.string.joinmeeting09));
                    ProgressDlgUtil.dismiss();
                }
            }
        });
    }

    /**
     * 开启会议，回调会议状态监听方法
     * @param activity 必传
     * @param meetingId 必传
     * @param listener 非必传，如果传null则使用默认状态监听
     * @param opts 非必传，如果传null则使用默认的参数集
     * @param callback 非必传，可在任意位置处理会议是否启动成功
     */
    public static void startMeeting(final Activity activity, final String meetingId, final String meetingNo,
                                    MeetingServiceListener listener, StartMeetingOptions opts, final MeetingCallback callback) {
        // 判断会议服务是否可用
        InMeetingService inMeetingService = getInMeetingService(activity);
        if (inMeetingService == null) {
            meetingFailed(callback);
            return;
        }
        inMeetingService.addListener(mInMeetingServiceListener);

        // 判断会议服务是否可用
        final MeetingService meetingService = getMeetingService(activity);
        if (meetingService == null) {
            meetingFailed(callback);
            return;
        }

        // 其他参数赋值
        mType = 2;
        mActivity = activity;
        mMeetingId = meetingId;
        // meetingNo is kept only for prefs and socket events; the SDK is started with the number
        // the server returns.
        mMeetingNo = meetingNo;

        // 获取个人个人信息
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(activity);
        // Name priority is the personal-center name, then the login name. If both are missing or
        // empty, mDisplayName keeps its last value.
        PersonalCenterResponse.ResBean personalInfo = UserInfoManager.getPersonalInfo(activity);
        if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getName())) {
            mDisplayName = personalInfo.getName();
        } else if (bean!= null && !TextUtils.isEmpty(bean.getName())) {
            mDisplayName = bean.getName();
        }

        // 注册回调监听事件
        if (listener == null) {
            meetingService.addListener(mMeetingServiceListener);
        } else {
            meetingService.addListener(listener);
        }

        // 配置参数
        if (opts == null) {
            opts = new StartMeetingOptions();
            opts.no_driving_mode = true;
            opts.invite_options = 0;
        }
        // Unlike joinMeeting, no_disconnect_audio is left as given; only no_video is forced from
        // the preference.
        opts.no_video = PrefUtil.getBoolean(MainApplication.getContext(), "MEETINGOPTIONS_NO_VIDEO", false);
        final StartMeetingOptions options = opts;

        PrefUtil.putString(activity, "SP_MEETING_NO", meetingNo);

        // The server request for meetingId must succeed before the SDK is asked to start, because
        // the start parameters come from its response.
        NetUtil.meetingStart(meetingId, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                meetingFailed(callback);
                // Connectivity decides the message: no network shows ON_NET_ERROR, otherwise
                // ON_SERVER_ERROR.
                if (!NetTool.isNetworkAvailable(MainApplication.getContext())) {
                    ToastUtil.showToast(MainApplication.getContext(), MyConstant.ON_NET_ERROR);
                } else {
                    ToastUtil.showToast(MainApplication.getContext(), MyConstant.ON_SERVER_ERROR);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "MeetingAssistant - onResponse");
                // The body is parsed into StartMeetingResponse. Code 200 is the only success
                // value, and any other code shows the server's msg.
                final StartMeetingResponse resp = new Gson().fromJson(response, StartMeetingResponse.class);
                if (resp.getCode() == 200) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StartMeetingParams4APIUser params = new StartMeetingParams4APIUser();
                            // User id, token and meeting number come from the response's res
                            // object. For example, a source_pmi that differs from the meetingNo
                            // argument means the SDK starts source_pmi while socket events still
                            // name meetingNo.
                            params.userId = resp.getRes().getSource_id();
                            params.zoomToken = resp.getRes().getSource_token();
                            params.meetingNo = resp.getRes().getSource_pmi();
                            params.displayName = mDisplayName;

                            int ret = meetingService.startMeetingWithParams(activity, params, options);
                            if (ret == MeetingError.MEETING_ERROR_SUCCESS) {
                                meetingSuccess(callback);
                            } else {
                                meetingFailed(callback);
                                ToastUtil.showToast(activity, CommonUtil.getString(R.string.hostmeeting10));
                                // On failure a splash screen is closed; other activities stay
                                // open.
                                if (activity instanceof SplashActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    });
                } else {
                    meetingFailed(callback);
                    ToastUtil.showToast(activity, resp.getMsg());
                }
            }
        });
    }

    /**
     * Always closes the progress dialog, then calls onFailed if a callback was passed; callers add
     * their own toast.
     */
    private static void meetingFailed(MeetingCallback callback) {
        ProgressDlgUtil.dismiss();
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Unlike meetingFailed, this does not touch the progress dialog.
     */
    private static void meetingSuccess(MeetingCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     *  Socket - 加入会议
     */
    public static void joinMeetingEvent() {
        // Needs stored login info for the token, looked up with mActivity as context. Without it
        // only an error is logged and no event is sent.
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(mActivity);
        if (bean == null) {
            Log.e(TAG, "MeetingAssistant --- joinMeetingEvent: Socket - 加入会议失败");
        } else {
            SocketNetUtil.joinMeetingEvent(bean.getToken(), mMeetingNo, mDisplayName, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        // A reply that is absent, not JSON, missing code or msg, or holding a
                        // non-integer code throws here and is caught and printed, so the ack never
                        // propagates an exception.
                        JSONObject object = new JSONObject(args[0].toString());
                        int code = (int) object.get("code");
                        String msg = (String) object.get("msg");

                        Log.i(TAG, "MeetingAssistant --- call: Socket - 加入会议成功 - 会议号：" + mMeetingNo + "，用户名：" + mDisplayName + "   " + object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     *  Socket - 开启会议
     */
    public static void startMeetingEvent() {
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(mActivity);
        if (bean == null) {
            Log.e(TAG, "MeetingAssistant --- startMeetingEvent: Socket - 开启会议失败");
        } else {
            // Same flow as joinMeetingEvent, plus mMeetingId, which only startMeeting sets.
            SocketNetUtil.openMeetingEvent(bean.getToken(), mMeetingId, mMeetingNo, mDisplayName, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject object = new JSONObject(args[0].toString());
                        int code = (int) object.get("code");
                        String msg = (String) object.get("msg");
                        Log.i(TAG, "MeetingAssistant --- call: Socket - 开启会议成功 - 会议号：" + mMeetingNo + "，用户名：" + mDisplayName + "   " + object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     *  Socket - 离开会议
     */
    public static void quitMeetingEvent() {
        // mType here selects only the log text, so with mode 0 a missing login logs nothing.
        LoginResponse.ResBean bean = UserInfoManager.getLoginInfo(mActivity);
        if (bean == null) {
            if (mType == 1) {
                Log.e(TAG, "MeetingAssistant --- quitMeetingEvent: Socket - 离开会议失败");
            } else if (mType == 2) {
                Log.e(TAG, "MeetingAssistant --- quitMeetingEvent: Socket - 结束会议失败");
            }
        } else {
            // The mode goes to the server as a string, for example "2" for a meeting started
            // through startMeeting.
            SocketNetUtil.quitMeetingEvent(bean.getToken(), mMeetingNo, mDisplayName, String.valueOf(mType), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject object = new JSONObject(args[0].toString());
                        int code = (int) object.get("code");
                        String msg = (String) object.get("msg");
                        // mType is read when the ack arrives, not when the event was sent.
                        if (mType == 1) {
                            Log.i(TAG, "MeetingAssistant --- call: Socket - 离开会议成功 - 会议号：" + mMeetingNo + "，用户名：" + mDisplayName + "   " + object.toString());
                        } else if (mType == 2) {
                            Log.i(TAG, "MeetingAssistant --- call: Socket - 结束会议成功 - 会议号：" + mMeetingNo + "，用户名：" + mDisplayName + "   " + object.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
