/*
 * Holds an employee's id, code and name as read-only values.
 */
package com.ixvoro.android.hsint.core.domain.model

class Employee(val id: Long, val employeeCode: String, val employeeName: String)
