/*
 * Marker annotation with no members, allowed only on value parameters.
 */
package com.ixvoro.android.commonlib.datasource.remote.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Body
