package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' PostFormBuilder: a POST with form fields, sent as a multipart body once
 * a file has been added.
 */
public class PostFormBuilder {

    private String mUrl;
    private Map<String, String> mParams = new HashMap<>();
    // Created by the first addFile; null means a plain form body.
    private MultipartBody.Builder mMultipart;

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        if (mMultipart == null) {
            mMultipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        String type = URLConnection.guessContentTypeFromName(fileName);
        mMultipart.addFormDataPart(name, fileName,
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            // A null value is sent as an empty field instead of failing the request.
            String value = e.getValue() == null ? "" : e.getValue();
            if (mMultipart == null) {
                form.add(e.getKey(), value);
            } else {
                mMultipart.addFormDataPart(e.getKey(), value);
            }
        }
        RequestBody body = mMultipart == null ? form.build() : mMultipart.build();
        return new RequestCall(new Request.Builder().url(mUrl).post(body).build());
    }
}
