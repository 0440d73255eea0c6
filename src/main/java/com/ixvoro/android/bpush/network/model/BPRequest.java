package com.ixvoro.android.bpush.network.model;

/**
 * 推送请求体基类
 */
public class BPRequest {
}
