/*
 * Data class giving value equality to a user code and hashed password.
 */
package com.ixvoro.android.hsint.core.domain.model

data class SavedUser(val userCode: String?, val hashedPassword: String?)
