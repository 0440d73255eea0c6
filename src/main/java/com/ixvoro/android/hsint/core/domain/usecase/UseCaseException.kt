/*
 * Unchecked base exception for use-case failures, carrying a message.
 */
package com.ixvoro.android.hsint.core.domain.usecase

abstract class UseCaseException(message: String): RuntimeException(message)
