/*
 * Wraps a system time kept as a plain string, without any parsing.
 */
package com.ixvoro.android.hsint.core.domain.model

class SystemTime(val systemTime: String)
