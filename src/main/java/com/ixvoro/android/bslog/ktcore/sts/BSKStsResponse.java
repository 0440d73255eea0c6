/*
 * Holds a JSON response, mapped by Gson, with a numeric code, a message and a data object read as
 * StsCredentials.
 */
package com.ixvoro.android.bslog.ktcore.sts;

import com.ixvoro.android.bslog.core.model.StsCredentials;
import com.google.gson.annotations.SerializedName;

public class BSKStsResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public StsCredentials data;
}
