/*
 * Marker annotation with no members, allowed only on functions.
 */
package com.ixvoro.android.commonlib.datasource.remote.annotation

@Target(AnnotationTarget.FUNCTION)
annotation class Get
