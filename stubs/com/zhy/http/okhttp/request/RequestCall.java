package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for okhttputils' RequestCall: sends the built request with one shared OkHttpClient and
 * hands every callback to the main thread. A non-2xx answer counts as an error.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    // No request id is ever set, so callbacks always get 0.
    private static final int ID = 0;

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onBefore(mRequest, ID));
        CLIENT.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(call, e, ID);
                    callback.onAfter(ID);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = body.string();
                    main.post(() -> {
                        callback.onResponse(text, ID);
                        callback.onAfter(ID);
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
