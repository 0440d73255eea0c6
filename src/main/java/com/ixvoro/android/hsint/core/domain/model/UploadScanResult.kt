/*
 * Sealed base for upload scan results, where only success is required and the other fields default
 * to null.
 */
package com.ixvoro.android.hsint.core.domain.model

sealed class UploadScanResult(
    val success: Boolean,
    val waybillCode: String? = null,
    val sortCode: String? = null,
    val returnWarehouseName: String? = null,
)
