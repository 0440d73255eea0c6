/*
 * Gson model of one staff member: an employee id string and a display name.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

class EmployeeResp {

    @SerializedName("emplId")
    val emplId: String? = null

    @SerializedName("name")
    val name: String? = null
}
