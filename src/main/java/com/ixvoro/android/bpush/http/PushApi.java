package com.ixvoro.android.bpush.http;

import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.bpush.network.model.RegisterRequestModel;
import com.ixvoro.android.bpush.network.model.UserLogOutRequestModel;

public class PushApi {

    /**
     * Built once when PushApi first loads, from the base URL at that moment; later ApiConfig
     * changes don't reach these.
     */
    private static final String registerUrl= ApiConfig.baseUrl+"register";
    private static final String userLogOutUrl= ApiConfig.baseUrl+"register/userLogOut";
    private static final String callbackUrl= ApiConfig.baseUrl+"callback";

    public static void register(RegisterRequestModel requestModel, HttpCallback<BPResponse<String>> callback) {

        HttpClient.getInstance().post(registerUrl, requestModel, callback);
    }

    public static void userLogOut(UserLogOutRequestModel requestModel, HttpCallback<BPResponse<String>> callback) {

        HttpClient.getInstance().post(userLogOutUrl, requestModel, callback);
    }

}
