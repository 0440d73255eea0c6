package com.ixvoro.android.hsint.core.domain.exception

/**
 * Base of the errors a remote call raises. Unchecked, so it passes through the service proxy as
 * it is thrown.
 */
abstract class RemoteException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
