/*
 * Gson-mapped pair of instanceId and type strings, read by their JSON names.
 */
package com.ixvoro.android.verify;

import com.google.gson.annotations.SerializedName;

public class InstanceInfo {

    @SerializedName("instanceId")
    public String instanceId;

    @SerializedName("type")
    public String type;
}
