/*
 * Gson wrapper for the daily report menu; dataList stays null when the JSON has no such key.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class DailyReportMenuBaseResp {
    @SerializedName("dataList")
    val dataList: MutableList<DailyReportMenuResp>? = null
}
