/*
 * Holds a login name and a success flag, both null when not given.
 */
package com.ixvoro.android.hsint.core.domain.model

class CheckInfo(
    val loginName: String? = null,
    val success: Boolean? = null
)
