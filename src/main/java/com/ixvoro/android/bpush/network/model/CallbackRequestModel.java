/*
 * Request body that reports a push message's arrival on the device. The four-argument constructor
 * stamps the arrival with the current time and delegates to the five-argument one. That
 * constructor also reads the device manufacturer from DeviceInfo when the request is built.
 * deviceType is final and is always "android".
 */
package com.ixvoro.android.bpush.network.model;

import com.ixvoro.android.bpush.util.DeviceInfo;

/**
 * Push callback request reporting a message's arrival
 */
public class CallbackRequestModel extends BPRequest {
    /* 消息ID */
    public String msgId;
    /* 项目ID */
    public String projectId;
    /* 设备ID */
    public String deviceId;

    /* 设备类型,android */
    public final String deviceType = "android";
    /* 消息到达设备的时间戳 */
    public long arrivedTimestamp;
    /* 消息发送的时间戳 */
    public long sendTimestamp;
    /* 设备厂商 */
    public String deviceManufacturers;

    /**
     * @param msgId          推送消息ID
     * @param projectId      推送项目ID
     * @param deviceId       推送设备ID
     * @param sendTimestamp  推送发送时间
     */
    public CallbackRequestModel(String msgId, String projectId, String deviceId, long sendTimestamp) {
        // System.currentTimeMillis() is evaluated when the request is built, so build it when the
        // message arrives for the arrival time to be accurate.
        this(msgId, projectId, deviceId, System.currentTimeMillis(), sendTimestamp);
    }

    public CallbackRequestModel(String msgId, String projectId, String deviceId, long arrivedTimestamp, long sendTimestamp) {
        this.msgId = msgId;
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.arrivedTimestamp = arrivedTimestamp;
        this.sendTimestamp = sendTimestamp;
        // The manufacturer is captured once here and does not track later changes.
        this.deviceManufacturers = DeviceInfo.getDeviceManufacturers();
    }

    @Override
    public String toString() {
        return "CallbackRequestModel{" +
                "msgId='" + msgId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", arrivedTimestamp=" + arrivedTimestamp +
                ", sendTimestamp=" + sendTimestamp +
                ", deviceManufacturers='" + deviceManufacturers + '\'' +
                '}';
    }
}
