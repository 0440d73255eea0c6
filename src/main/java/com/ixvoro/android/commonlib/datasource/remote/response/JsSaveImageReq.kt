/*
 * Pairs an image-save payload with the callback id it answers.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsSaveImageReq(
    val data: JsSaveImageReqInnerData,
    val callbackId: String
)
