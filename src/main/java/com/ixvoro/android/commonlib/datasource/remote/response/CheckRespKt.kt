/*
 * Maps a check reply to the domain CheckInfo, copying both fields unchanged.
 */
@file:JvmName("CheckRespKt")

package com.ixvoro.android.commonlib.datasource.remote.response

import com.ixvoro.android.hsint.core.domain.model.CheckInfo

fun CheckResp.toCheckInfo(): CheckInfo {
  return CheckInfo(loginName, success)
}
