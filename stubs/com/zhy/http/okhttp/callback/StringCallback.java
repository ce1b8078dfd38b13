package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for okhttputils' StringCallback: gets the answer body as a String. All methods run on
 * the main thread; onBefore and onAfter bracket every request and do nothing unless overridden.
 */
public abstract class StringCallback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
