/*
 * Holds a nullable map of arbitrary key-value data for an extra event.
 */
package com.ixvoro.android.commonlib.datasource.remote.response

data class JsExtraEventReq(
    val data: HashMap<String, Any>?
)
