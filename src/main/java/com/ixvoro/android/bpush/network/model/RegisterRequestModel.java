/*
 * Request body for push registration, holding user, token, project and tag data plus a flat copy
 * of the CollectionData device fields.
 */
package com.ixvoro.android.bpush.network.model;

import com.ixvoro.android.bpush.entity.CollectionData;

/**
 * 推送注册请求
 */
public class RegisterRequestModel extends BPRequest {
    /* 用户ID */
    public String userId;
    /* 三方推送平台 token */
    public String pushToken;
    public String[] codes;
    /* 项目ID */
    public String projectId;
    /* 项目别名 */
    public String projectAlia;
    public String[] tags;

    /* 采集的设备信息 */
    public String deviceManufacturers;
    public String deviceModel;
    public String systemVersion;
    public String appVersion;
    public String latitude;
    public String longitude;
    public String deviceId;

    /**
     * Unlike CollectionData.refresh, this copies nulls too, so every device field mirrors data. A
     * null data throws NullPointerException at the first read.
     */
    public void copyCollectionData(CollectionData data) {
        deviceManufacturers = data.deviceManufacturers;
        deviceModel = data.deviceModel;
        systemVersion = data.systemVersion;
        appVersion = data.appVersion;
        latitude = data.latitude;
        longitude = data.longitude;
        deviceId = data.deviceId;
    }
}
