/*
 * Holds a nullable map of arbitrary key-value data for an upload event.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsUploadEventReq(
    val data: HashMap<String, Any>?
)
