/*
 * Holds the device details for push registration as strings, which
 * RegisterRequestModel.copyCollectionData copies out. refresh merges a newer reading into an
 * existing instance field by field.
 */
package com.ixvoro.android.bpush.entity;

/**
 * 采集的设备信息
 */
public class CollectionData {
    public String deviceManufacturers;
    public String deviceModel;
    public String systemVersion;
    public String appVersion;
    public String latitude;
    public String longitude;
    public String deviceId;

    /**
     * Takes the non-null values of the given data; null keeps everything.
     */
    public void refresh(CollectionData data) {
        if (data == null) {
            return;
        }
        if (data.deviceManufacturers != null) deviceManufacturers = data.deviceManufacturers;
        if (data.deviceModel != null) deviceModel = data.deviceModel;
        if (data.systemVersion != null) systemVersion = data.systemVersion;
        if (data.appVersion != null) appVersion = data.appVersion;
        // Latitude and longitude merge separately, so data with only latitude set keeps the old
        // longitude.
        if (data.latitude != null) latitude = data.latitude;
        if (data.longitude != null) longitude = data.longitude;
        if (data.deviceId != null) deviceId = data.deviceId;
    }
}
