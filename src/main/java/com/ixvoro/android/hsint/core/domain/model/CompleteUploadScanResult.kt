/*
 * An upload scan result that forwards all four values, including extra, to its base.
 */
package com.ixvoro.android.hsint.core.domain.model

class CompleteUploadScanResult(
    success: Boolean,
    code: String?,
    message: String?,
    extra: String?
) : UploadScanResult(success, code, message, extra)
