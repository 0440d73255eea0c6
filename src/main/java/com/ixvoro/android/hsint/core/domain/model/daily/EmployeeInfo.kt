/*
 * An employee identified by emplId, with a name; both fields are nullable.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

class EmployeeInfo(
    val emplId: String? = null,
    val name: String? = null
)
