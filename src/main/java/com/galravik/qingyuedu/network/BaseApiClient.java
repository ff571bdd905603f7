/*
 * Shares one OkHttpClient through a lazily created singleton. doAsynRequest builds either a GET
 * with query parameters or a form POST, tags it with the calling Context and enqueues it.
 * cancelCall later cancels every queued or running call whose tag equals the given one.
 * downloadAsyn's request carries no Context tag, so cancelling by Context leaves it running.
 */
package com.galravik.qingyuedu.network;

import android.content.Context;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 持有唯一的OkHttpClient，执行GET/POST请求、按tag取消请求和下载
 */
public class BaseApiClient {

    private static BaseApiClient instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized stops two threads from each creating an instance.
     */
    public static synchronized BaseApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new BaseApiClient();
        }
        return instance;
    }

    /** GET把参数放进查询串，POST用表单提交；空参数给空表单，空值跳过 */
    public void doAsynRequest(Context context, int type, String url, Map<String, String> params, int cacheType,
                              Callback callback) {
        Request.Builder builder = new Request.Builder().tag(context);
        // Any type other than GET takes the form POST branch.
        if (type == OKHttpComfig.GET) {
            // HttpUrl.get throws IllegalArgumentException if the URL is not a well-formed http or
            // https URL.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        // Query values are percent-encoded; for example, {id=5, q=null} yields
                        // ?id=5.
                        urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        }
        // The callback runs on an OkHttp worker thread, not on the main thread.
        client.newCall(builder.build()).enqueue(callback);
    }

    public void cancelCall(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // tag must be non-null, since equals is called on it.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void downloadAsyn(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
