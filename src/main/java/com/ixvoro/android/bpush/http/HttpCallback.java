/*
 * Base for request callbacks: HttpClient hands it the raw body, and it parses that into the type
 * named by the subclass's type argument. Outcomes are posted to the main thread: onSuccess for
 * status 200, and onFailure for other statuses or unparsable bodies.
 */
package com.ixvoro.android.bpush.http;

import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.bpush.util.JsonUtils;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallback<T extends BPResponse> {

    /**
     * 响应成功
     */
    public abstract void onSuccess(T result);

    /**
     * 响应失败
     */
    public abstract void onFailure(String msg, int code);

    /**
     * 通用模型解析
     */
    private Type getResponseType(Class<?> target) {
        // 获取父类实体
        ParameterizedType superclass = (ParameterizedType) target.getGenericSuperclass();

        if (superclass == null) return null;

        // Index 0 is T as written in the direct subclass, e.g. BPResponse<String> for an anonymous
        // new HttpCallback<BPResponse<String>>(); the cast above needs such a parameterized
        // superclass, and canonicalize gives Gson a type that keeps the nested generics.
        return $Gson$Types.canonicalize(superclass.getActualTypeArguments()[0]);
    }

    private void notifyFailure(String msg, int code) {
        onFailure(msg, code);
    }

    private void handleResponse(BPResponse response) {


        if (response == null) {
            postFailure("Json解析失败", 999992);
            return;
        }
        // Only 200 counts as success; a body with status 201 still goes to onFailure, carrying the
        // server's message and 201 as the code.
        if (response.status == 200 ) {
            onSuccess((T) response);
        } else {
            postFailure(response.message, response.status);
        }
    }

    void postFailure(String msg, int code) {
        HttpClient.getInstance().runOnMain(() -> notifyFailure(msg, code));
    }

    void parseResponse(String body) {
        try {
            Type responseType = getResponseType(getClass());


            // fromJsonType returns null rather than throwing on bad JSON; that null is still
            // posted, and handleResponse reports it as a 999992 failure.
            BPResponse response = JsonUtils.fromJsonType(body, responseType);
            HttpClient.getInstance().runOnMain(() -> handleResponse(response));
        } catch (Exception e) {
            e.printStackTrace();
            postFailure("Json解析失败", 999992);
        }
    }

}
