/*
 * Holds a single-sign-on ticket string that defaults to null.
 */
package com.ixvoro.android.hsint.core.domain.model

class SsoTicket(val ticket: String? = null)
