/*
 * Sealed base for user-loading failures; NoUserException is one subclass.
 */
package com.ixvoro.android.hsint.core.domain.usecase

sealed class LoadUserException(message: String): UseCaseException(message)
