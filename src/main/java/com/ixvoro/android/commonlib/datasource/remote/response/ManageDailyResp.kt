/*
 * Gson model of one daily report in the manager view. It carries the business and creation dates,
 * the manager, read counts, participants, rank and an H5 link. Every field is nullable and stays
 * null when the JSON lacks it.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class ManageDailyResp {
    @SerializedName("areaTags")
    val areaTags: String? = null

    @SerializedName("businessDate")
    val businessDate: DateTime? = null

    /**
     * The JSON key is createdTime while the property is createTime. Renaming the property leaves
     * parsing unchanged, but changing the annotation does not.
     */
    @SerializedName("createdTime")
    val createTime: DateTime? = null

    @SerializedName("dataTag")
    val dataTag: String? = null

    @SerializedName("dataType")
    val dataType: String? = null

    @SerializedName("h5Url")
    val h5Url: String? = null

    @SerializedName("id")
    val id: Long? = null

    @SerializedName("manager")
    val manager: String? = null

    @SerializedName("managerCode")
    val managerCode: String? = null

    /**
     * toManageDailyInfo passes this on as hasRead.
     */
    @SerializedName("managerReadToday")
    val managerReadToday: Boolean? = null

    @SerializedName("participants")
    val participants: Int? = null

    @SerializedName("rank")
    val rank: Int? = null

    @SerializedName("readUsers")
    val readUsers: Long? = null

}
