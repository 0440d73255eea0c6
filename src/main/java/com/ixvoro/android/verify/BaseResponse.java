/*
 * Generic envelope that Gson fills from a JSON object with code, success, data and message. data
 * is deserialized as whatever type T the caller's type token names. toString prints all four
 * fields for logging.
 */
package com.ixvoro.android.verify;

import com.google.gson.annotations.SerializedName;

/**
 * 验证API结果封装
 *
 */
public class BaseResponse<T> {

    @SerializedName("code")
    public String code;

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public T data;

    @SerializedName("message")
    public String message;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", success=" + success +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
