/*
 * Pairs optional image content with the callback id to reply to.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsSaveImageResp(
  val data: JsSaveImageRespInnerData?,
  val callbackId: String
)
