/*
 * Function annotation that carries one required string, value, with no default.
 */
package com.ixvoro.android.commonlib.datasource.remote.annotation

@Target(AnnotationTarget.FUNCTION)
annotation class Url(val value: String)
