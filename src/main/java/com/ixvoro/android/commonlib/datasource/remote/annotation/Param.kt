/*
 * Value-parameter annotation that carries one required string, name, with no default.
 */
package com.ixvoro.android.commonlib.datasource.remote.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Param(val name: String)
