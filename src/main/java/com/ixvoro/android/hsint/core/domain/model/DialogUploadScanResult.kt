/*
 * An upload scan result carrying a dialog and a loading-indicator flag.
 */
package com.ixvoro.android.hsint.core.domain.model

class DialogUploadScanResult(
    success: Boolean,
    code: String?,
    message: String?,
    val dialogInfo: DialogInfo,
    val isShowLoading: Boolean
) : UploadScanResult(success, code, message)
