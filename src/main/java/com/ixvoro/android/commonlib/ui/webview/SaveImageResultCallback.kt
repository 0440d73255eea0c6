/*
 * Logs the page's reply to an image-save result reported when storage permission was already held.
 */
package com.ixvoro.android.commonlib.ui.webview

import android.util.Log
import com.tencent.smtt.sdk.ValueCallback

object SaveImageResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.i(WebFragment.getTag(), "saveImage: $value")
    }
}
