/*
 * Holds the push SDK's process-wide state: a lazily created singleton keeps the context, the
 * PushConfig and a CollectionData snapshot of the device. init must run first, because other SDK
 * classes reach the context and config back through getInstance. init stores both, picks the
 * server base URL from the debug flag and fills the snapshot with maker, model, versions, last
 * known location and a device id. register merges the caller's data into that snapshot and copies
 * project fields from the config into a RegisterRequestModel. It then hands the model to PushApi,
 * supplying a logging callback when none is given.
 */
package com.ixvoro.android.bpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.ixvoro.android.bpush.entity.CollectionData;
import com.ixvoro.android.bpush.http.ApiConfig;
import com.ixvoro.android.bpush.http.HttpCallback;
import com.ixvoro.android.bpush.http.PushApi;
import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.bpush.network.model.RegisterRequestModel;
import com.ixvoro.android.bpush.util.DeviceIdUtils;
import com.ixvoro.android.bpush.util.DeviceInfo;
import com.ixvoro.android.bpush.util.LocationUtils;
import com.ixvoro.android.netstate.NetStateManager;

import java.util.Objects;

public class BPushManager {

    /**
     * Silences the lint warning about a Context held through a static reference, since the
     * singleton keeps whatever context init receives.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BPushManager instance = null;
    private Context context;
    private PushConfig config;
    /**
     * Shared and mutable: init fills it and each register call merges into it and copies from it,
     * so values carry over between calls.
     */
    private CollectionData collectionData = new CollectionData();

    /**
     * Precondition for register: throws NullPointerException with this message until init has set
     * a config.
     */
    private void checkInit() {
        Objects.requireNonNull(config, "BPush SDK not init !");
    }

    /**
     * Double-checked locking: the volatile field publishes the instance built inside the lock, and
     * the second null check stops two racing threads from each creating one.
     */
    public static BPushManager getInstance() {
        if (instance == null) {
            synchronized (BPushManager.class) {
                if (instance == null) {
                    instance = new BPushManager();
                }
            }
        }
        return instance;
    }


    private void initDeviceInfo() {
        NetStateManager.initWithListener(context, netType -> Log.d("BPush", "onNetChanged：" + netType));
        collectionData.deviceManufacturers = DeviceInfo.getDeviceManufacturers();
        collectionData.deviceModel = DeviceInfo.getDeviceModel();
        collectionData.systemVersion = DeviceInfo.getSystemVersion();
        collectionData.appVersion = DeviceInfo.getAppVersion();
        // LocationUtils returns zeros when no fix is known, so latitude and longitude then become
        // "0.0".
        double[] location = LocationUtils.getLocation(context);
        collectionData.latitude = String.valueOf(location[0]);
        collectionData.longitude = String.valueOf(location[1]);
        // The configured id is used first; the lookup below may replace it later, possibly from
        // another thread, when the config has none.
        collectionData.deviceId = config.deviceId;
        DeviceIdUtils.getDeviceId(this::saveDeviceId);
    }

    /**
     * Only fills an id when the config lacks one, so a caller-supplied deviceId wins; the chained
     * assignment updates the config and the snapshot together.
     */
    private void saveDeviceId(String deviceId) {
        if (config.deviceId == null) {
            collectionData.deviceId =
                    config.deviceId = deviceId;
        }
    }

    public PushConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @param context 上下文
     * @param config  配置项
     * @param debug 是否debug
     */
    public void init(Context context, PushConfig config, boolean debug) {
        // Must precede initDeviceInfo, because the location, permission and device id helpers read
        // the context and config back through getInstance.
        this.context = context;
        this.config = config;
        // Overwrites the base URL, so a setBaseUrl call made before init does not survive it.
        ApiConfig.setDebugEnabled(debug);
        initDeviceInfo();
    }

    /**
     * @param userId       用户id
     * @param pushToken    tooken
     * @param tagsId       tag
     * @param collect 采集的信息
     * @param callback     回调
     */
    public void register(String userId, String pushToken, String[] tagsId, CollectionData collect,
                         HttpCallback<BPResponse<String>> callback) {
        checkInit();
        // Merges the caller's collected fields into the shared snapshot before it is copied into
        // the request.
        collectionData.refresh(collect);
        RegisterRequestModel requestModel = new RegisterRequestModel();
        requestModel.userId = userId;
        requestModel.pushToken = pushToken;
        requestModel.codes = tagsId;
        requestModel.projectId = config.projectId;
        requestModel.projectAlia = config.projectAlias;
        requestModel.tags = config.tags;
        requestModel.copyCollectionData(collectionData);
        // A null callback becomes one that only logs, so HttpClient always has a callback to
        // report results to.
        if (callback == null) {
            callback = new HttpCallback<BPResponse<String>>() {
                @Override
                public void onFailure(String msg, int code) {
                    Log.e("BPush", msg);
                }

                @Override
                public void onSuccess(BPResponse<String> result) {
                    Log.d("BPush", result.toString());
                }
            };
        }
        PushApi.register(requestModel, callback);
    }

    /**
     * baseUrl ;以斜杠结尾，占位为接口地址
     */
    public void setBaseUrl(String baseUrl) {
        ApiConfig.setBaseUrl(baseUrl);
    }

}
