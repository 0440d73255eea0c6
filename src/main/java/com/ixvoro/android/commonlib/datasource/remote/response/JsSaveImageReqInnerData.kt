/*
 * Result payload with a numeric code, optional message and untyped data.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsSaveImageReqInnerData(
  var code: Int?,
  val message: String? = null,
  val data: Any? = null
)
