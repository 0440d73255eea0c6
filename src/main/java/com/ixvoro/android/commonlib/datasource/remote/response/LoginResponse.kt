/*
 * Gson model of a login reply and its mapping to the domain LoginInfo. The server's employee keys
 * become the user fields, and toUser keeps the identity, site and token. It drops the phone,
 * verification-code and message fields.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import com.google.gson.annotations.SerializedName
import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException
import com.ixvoro.android.hsint.core.domain.model.LoginInfo

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON leave these defaults.
 */
data class LoginResponse(
  @SerializedName("id")
  val userId: Long? = null,
  @SerializedName("employeeCode")
  val userCode: String = "",
  @SerializedName("employeeName")
  val userName: String = "",
  @SerializedName("siteCode")
  val siteCode: String = "",
  @SerializedName("siteType")
  val siteType: String = "",
  @SerializedName("siteId")
  val siteId: Long = 0,
  @SerializedName("token")
  val token: String? = null,
  @SerializedName("phone")
  val phone: String? = null,
  @SerializedName("graphicVerifycodeGuid")
  val graphicVerifycodeGuid: String? = null,
  @SerializedName("graphicVerifycodeStream")
  val graphicVerifycodeStream: String? = null,
  @SerializedName("needGraphicVerifycode")
  val needGraphicVerifycode: Boolean = false,
  @SerializedName("message")
  var message: String? = null
)

/**
 * Only a null token throws RemoteErrorDataException. A non-null token yields an online login for
 * the employee code.
 */
fun LoginResponse.toUser() =
    token?.let {
        /**
         * siteType is not carried over.
         */
        LoginInfo(
            id = userId,
            code = userCode,
            name = userName,
            siteId = siteId,
            siteCode = siteCode,
            token = it,
            online = true
        )
    } ?: run {
        throw RemoteErrorDataException("Token is empty")
    }
