/*
 * Image content as a string together with its file name.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsSaveImageRespInnerData(
  var content: String,
  val filename: String
)
