/*
 * Holds unrelated helpers that format dates, hand image loading to CommondriverAppManager, encrypt
 * passwords with a fixed public key and send a push logout request.
 */
package com.ixvoro.android.commonlib.util

import android.view.View
import com.ixvoro.android.bpush.BPushManager
import com.ixvoro.android.bpush.http.HttpCallback
import com.ixvoro.android.bpush.http.PushApi
import com.ixvoro.android.bpush.network.model.BPResponse
import com.ixvoro.android.bpush.network.model.UserLogOutRequestModel
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.hsint.core.util.log.Logger
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import security.crypto.rsa.util.Rsa

fun DateTime?.formatDate(
    pattern: String? = null, withTime: Boolean = true
): String {
    // Null, or a DateTime at epoch millis 0, yields an empty string.
    return if (this == null || this.millis == 0L) {
        ""
    } else {
        // withTime only chooses between the two default patterns when pattern is null.
        val datePattern = pattern ?: if (withTime) "yyyy/MM/dd HH:mm" else "yyyy/MM/dd"
        DateTimeFormat.forPattern(datePattern).withZone(DateTimeZone.getDefault()).print(this)
    }
}

fun View.loadViewImageHttp(url: String) {
    CommondriverAppManager.loadViewImageHttp(this, url)
}

fun encryptPassword(pwd: String): String {
    val timestamp = System.currentTimeMillis()
    // Prefixing the current millis and a pipe means the same password gives a different plaintext
    // on each call.
    val pw = "$timestamp|$pwd"
    // Line breaks are removed from the encrypted output so the result is one line.
    return Rsa.encrypt(
        pw,
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwpbfZJ7Umvoel/DOo+8gQRxyOWFCw45beMqDsa2eZGs6qia30eDdQL08iuANrYCSwCzvrjZV8zZxrEfwOqrbQT9hOJQIwF2bgR3BLGrFDz2bjI7x3bIddlyVxIox2nSzsTsIxI+qvaa5NF/aOlraOUw5D/KKXVJ0sawKUjISJSQIDAQAB"
    ).replace("\r", "").replace("\n", "")
}

fun BPushManager.unregisterNew(userId: String?) {
    PushApi.userLogOut(
        UserLogOutRequestModel().apply {
            // projectId and deviceId come from this manager's config; userId may be null and is
            // passed on as given.
            this.projectId = this@unregisterNew.getConfig().projectId
            this.deviceId = this@unregisterNew.getConfig().deviceId
            this.userId = userId
        },
        object : HttpCallback<BPResponse<String>>() {
            // The outcome is only logged; the caller gets no result.
            override fun onFailure(errorMsg: String, code: Int) {
                Logger.error("BPush", errorMsg)
            }

            override fun onSuccess(data: BPResponse<String>) {
                Logger.debug("BPush", data.toString())
            }
        }
    )
}
