/*
 * Wraps a menu refresh request under data; the payload may be null.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsRefreshMenuBaseReq(
  val data: JsRefreshMenuReq?
)
