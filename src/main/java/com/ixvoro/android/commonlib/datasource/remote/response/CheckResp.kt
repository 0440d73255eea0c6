/*
 * Gson-mapped reply of a check call, carrying a login name and success flag.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class CheckResp(
  @SerializedName("loginName")
  val loginName: String? = null,
  @SerializedName("success")
  val success: Boolean? = null
)
