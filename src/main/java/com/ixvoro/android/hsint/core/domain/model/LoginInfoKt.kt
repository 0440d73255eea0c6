/*
 * Tells whether a LoginInfo is present and is not the shared EMPTY instance; both null and EMPTY
 * give false.
 */
@file:JvmName("LoginInfoKt")

package com.ixvoro.android.hsint.core.domain.model

fun LoginInfo?.isNotEmpty() = this != null && this != LoginInfo.EMPTY
