package com.ixvoro.android.bpush.network.model;

/**
 * 用户登出，解除推送注册
 */
public class UserLogOutRequestModel extends BPRequest {
    /* 项目ID */
    public String projectId;
    /* 设备ID */
    public String deviceId;
    /* 用户ID */
    public String userId;
}
