/*
 * Gson model pairing a list of staff with a list of organization trees, where either list may be
 * null.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class DailyUserResp {

    @SerializedName("areaStaffs")
    val areaStaffs: MutableList<EmployeeResp>? = null

    @SerializedName("juniorOrgList")
    val juniorOrgList: MutableList<AreaInfoResp>? = null
}
