/*
 * Holds one tracking entry, with its time as a string and its description.
 */
package com.ixvoro.android.hsint.core.domain.model

class TraceResult(
    val trackTime: String,
    val description: String
)
