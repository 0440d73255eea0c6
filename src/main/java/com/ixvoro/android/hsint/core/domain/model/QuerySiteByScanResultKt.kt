/*
 * Null-safe check that compares by reference against the shared EMPTY instance.
 */
@file:JvmName("QuerySiteByScanResultKt")

package com.ixvoro.android.hsint.core.domain.model

fun QuerySiteByScanResult?.isNotEmpty(): Boolean {
    return this != null && this != QuerySiteByScanResult.EMPTY
}
