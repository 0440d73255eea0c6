/*
 * Static entry points for registering a device and for logging a user out; each joins the base URL
 * with a relative path and passes the model and callback to the shared HttpClient.
 */
package com.ixvoro.android.bpush.http;

import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.bpush.network.model.RegisterRequestModel;
import com.ixvoro.android.bpush.network.model.UserLogOutRequestModel;

public class PushApi {

    /**
     * Paths under ApiConfig.baseUrl, which is read on each call so setBaseUrl applies.
     */
    private static final String registerUrl= "register";
    private static final String userLogOutUrl= "register/userLogOut";
    private static final String callbackUrl= "callback";

    public static void register(RegisterRequestModel requestModel, HttpCallback<BPResponse<String>> callback) {

        // Joined without a separator, so the base URL must end with a slash, as setBaseUrl's note
        // asks; e.g. ".../apppush/" plus "register" gives ".../apppush/register".
        HttpClient.getInstance().post(ApiConfig.baseUrl+registerUrl, requestModel, callback);
    }

    public static void userLogOut(UserLogOutRequestModel requestModel, HttpCallback<BPResponse<String>> callback) {

        HttpClient.getInstance().post(ApiConfig.baseUrl+userLogOutUrl, requestModel, callback);
    }

}
