/*
 * Gson model of one daily report in the user's own list. It has the same fields as ManageDailyResp
 * except that it lacks participants and rank. Its read flag comes from the hasRead key instead of
 * managerReadToday.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class MyDailyResp {
    @SerializedName("areaTags")
    val areaTags
            : String? = null

    /**
     * toMyDailyInfo exposes this as date.
     */
    @SerializedName("businessDate")
    val businessDate // 日报日期
            : DateTime? = null

    /**
     * Parsed from the createdTime key but named createTime.
     */
    @SerializedName("createdTime")
    val createTime // 创建时间
            : DateTime? = null

    @SerializedName("dataTag")
    val dataTag
            : String? = null

    @SerializedName("dataType")
    val dataType // 日报数据类型
            : String? = null

    @SerializedName("h5Url")
    val h5Url // 日报H5链接
            : String? = null

    @SerializedName("id")
    val id // 主键
            : Long? = null

    @SerializedName("manager")
    val manager // 管理人
            : String? = null

    @SerializedName("managerCode")
    val managerCode
            : String? = null

    @SerializedName("hasRead")
    val hasRead // 我是否已阅读
            : Boolean? = null

    @SerializedName("readUsers")
    val readUsers // 阅读人数
            : Long? = null
}
