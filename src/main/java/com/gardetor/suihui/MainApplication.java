/*
 * Keeps app-wide state in static fields: onCreate stores the application context and this
 * instance, and creates the socket.io client. Static helpers build the request parameter maps and
 * socket JSON from the fixed key and secret plus a token. That token is either the one saved under
 * pref SP_TOKEN or one built from phone number and password. A static map keyed by name lets a
 * flow register screens and later finish them by that name.
 */
package com.gardetor.suihui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gardetor.suihui.utils.JwtUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ProjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * 该类功能： 应用入口，保存全局上下文、与服务器的 socket，以及网络请求的公共参数
 */
public class MainApplication extends Application {
    /**
     * Null until onCreate runs, and every helper that reads prefs or the device id uses it.
     */
    public static Context mContext;
    private static MainApplication mMainApplication;
    /** 需要在流程结束时一起关闭的页面 */
    private static Map<String, Activity> mDestoryMap = new HashMap<>();
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mMainApplication = this;
        try {
            // IO.socket only builds the client; no connection is opened here.
            mSocket = IO.socket(MyConstant.SOCKET_URL);
        } catch (URISyntaxException e) {
            // A malformed SOCKET_URL is only logged, which leaves mSocket, and so getSocket, null.
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static MainApplication getMainApplication() {
        return mMainApplication;
    }

    public Socket getSocket() {
        return mSocket;
    }

    /**
     * 公共参数，每次返回新的集合
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", MyConstant.NET_PARAMS_KEY_VALUE);
        params.put("secret", MyConstant.NET_PARAMS_SECRET_VALUE);
        return params;
    }

    /**
     * 登录后的请求参数：公共参数加登录时保存的 token
     */
    public static Map<String, String> getUserParams() {
        Map<String, String> params = getCommonParams();
        // The token is an empty string when none has been saved.
        params.put("token", PrefUtil.getString(mContext, "SP_TOKEN", ""));
        return params;
    }

    /**
     * 登录请求的参数：token 由输入的手机号和密码生成
     */
    public static Map<String, String> getUserParams(String tel, String pwd) {
        Map<String, String> params = getCommonParams();
        params.put("token", JwtUtil.getToken(tel, pwd));
        return params;
    }

    /**
     * socket 事件的公共数据，每次返回新的对象
     */
    public static JSONObject getCommonJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", MyConstant.NET_PARAMS_KEY_VALUE);
        jsonObject.put("secret", MyConstant.NET_PARAMS_SECRET_VALUE);
        jsonObject.put("deviceId", ProjectUtil.getUniqueId(mContext));
        jsonObject.put("token", PrefUtil.getString(mContext, "SP_TOKEN", ""));
        return jsonObject;
    }

    public static void addDestoryActivity(Activity activity, String activityName) {
        // Registering a second screen under the same name replaces the first one in the map.
        mDestoryMap.put(activityName, activity);
    }

    /**
     * 关闭以 addDestoryActivity 记下的页面
     */
    public static void destroyActivity(String activityName) {
        // remove drops the map's reference, so a second call with the same name finds nothing and
        // does nothing.
        Activity activity = mDestoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
