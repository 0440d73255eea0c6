/*
 * Serializable organisation payload for a menu refresh.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

import java.io.Serializable

data class JsRefreshMenuReq(
  var orgId: Long?,
  var orgType: String?,
  val orgName: String? = null
) : Serializable {
  /**
   * orgType is left out of this text form.
   */
  override fun toString(): String {
    return "JsRefreshMenuReq(orgId=$orgId, orgName=$orgName)"
  }
}
