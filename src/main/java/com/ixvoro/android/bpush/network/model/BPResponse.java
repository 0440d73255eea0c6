/*
 * Generic reply of the push API: status and message beside a payload whose type T each call
 * chooses; toString prints all three.
 */
package com.ixvoro.android.bpush.network.model;

/**
 * 推送接口响应：status 为 200 表示成功
 */
public class BPResponse<T> {
    public int status;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "BPResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
