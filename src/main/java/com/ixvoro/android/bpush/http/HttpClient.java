/*
 * Sends JSON POST requests to the push server and routes each outcome to an HttpCallback. A lazily
 * created singleton owns one OkHttpClient with 30 second timeouts, TLS checked by
 * SystemTrustManager, and a Handler on the main looper. post builds the request from a Gson body
 * plus serviceId and sign headers taken from the current config, then enqueues it through Firebase
 * Performance's OkHttp wrapper. Transport errors, non-2xx statuses and missing bodies go to
 * postFailure, while a readable body goes to parseResponse. Because the config is read at request
 * time, BPushManager.init must already have run.
 */
package com.ixvoro.android.bpush.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvoro.android.bpush.BPushManager;
import com.ixvoro.android.bpush.util.DeviceInfo;
import com.ixvoro.android.bpush.util.JsonUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class HttpClient {

    private final static String tag = "h";
    private static volatile HttpClient instance;
    /**
     * runOnMain posts through this handler, so HttpCallback's onSuccess and onFailure run on the
     * main thread rather than on OkHttp's worker threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    private HttpClient() {
        // The same object is given to the socket factory and to OkHttp, which uses it to check the
        // server's certificate chain.
        SystemTrustManager trustManager = new SystemTrustManager();
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(trustManager), trustManager)
                .build();
    }

    /**
     * The project id is read from BPushManager's config on every request, so a changed config
     * applies to the next call.
     */
    private Headers buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        String projectId = BPushManager.getInstance().getConfig().projectId;
        headers.put("serviceId", projectId);
        // 签名不写入日志
        Log.d(tag, "Headers:" + JsonUtils.toJson(headers));
        headers.put("sign", getSign());
        return Headers.of(headers);
    }

    private Request buildRequest(String url, Object body) {
        return new Request.Builder()
                .url(url)
                .headers(buildHeaders())
                .post(buildBody(body))
                .build();
    }

    private RequestBody buildBody(Object body) {

        String jsonParams = JsonUtils.toJson(body);

        Log.d(tag, "RequestBody:" + jsonParams);

        return RequestBody.create(jsonMediaType, jsonParams);
    }

    /**
     * Builds a socket factory whose only trust manager is the one given; if setup throws, the
     * exception is printed and null is returned.
     */
    private static SSLSocketFactory createSslSocketFactory(TrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * The signature input is the project id joined with a fixed suffix, so the sign header stays
     * the same for a given project id.
     */
    private String getSign() {
        String projectId = BPushManager.getInstance().getConfig().projectId;
        return DeviceInfo.sign(projectId + "YOUR_SIGN_SALT");
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * OkHttp calls these methods on its own threads; each path ends in postFailure or
     * parseResponse, and both post their results to the main thread.
     */
    void post(String url, Object requestModel, HttpCallback callback) {
        Request request = buildRequest(url, requestModel);
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.getMessage(), e);
                // Posted to main like the other outcomes; 999990 marks a transport error.
                callback.postFailure(e.getMessage(), 999990);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.i(tag, response.toString());
                // isSuccessful means a status from 200 to 299; any other status reports the HTTP
                // message and code, e.g. 404, to the callback.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        Log.w(tag, "responseBody is null");
                        callback.postFailure("responseBody is null", 999991);
                        return;
                    }
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once.
                    String body = responseBody.string();

                    Log.d(tag, "ResponseBody:" + body);

                    callback.parseResponse(body);
                } else {
                    Log.w(tag, "request failure:" + response.message());
                    // Closes the unread response so its connection is released before the failure
                    // is reported.
                    response.close();
                    callback.postFailure(response.message(), response.code());
                }
            }
        });
    }
}
