/*
 * Pairs one form POST with the NetRequest given at construction. Every call to post() reports its
 * reply to that same handler, together with the request id from OkHttpUtils.
 */
package com.gardetor.suihui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.itype.NetRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 该类功能： 发送一次表单请求；收到回复时关闭进度框并交给 NetRequest，失败时在这里关闭进度框并提示
 * （NetRequest 没有失败回调）
 */
public class NetTool {
    private NetRequest mNetRequest;

    public NetTool(NetRequest netRequest) {
        mNetRequest = netRequest;
    }

    public void post(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("NetTool onError: " + e);
                ProgressDlgUtil.dismiss();
                // With no connected network the failure is shown as a network error; with one it
                // is shown as a server error.
                if (!isNetworkAvailable(MainApplication.mContext)) {
                    ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                } else {
                    ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog closes before the handler runs, so it is closed even if onSuccess
                // throws.
                ProgressDlgUtil.dismiss();
                mNetRequest.onSuccess(response, id);
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the connectivity service is missing, there is no active network, or that
        // network is not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
