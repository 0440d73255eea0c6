/*
 * Upload scan result that adds a required message string and passes every other field to
 * UploadScanResult.
 */
package com.ixvoro.android.hsint.core.domain.model

class ToastUploadScanResult(
    success: Boolean,
    waybillCode: String?,
    val message: String,
    sortCode: String?,
    returnWarehouseName: String?
) : UploadScanResult(success, waybillCode, sortCode, returnWarehouseName)
