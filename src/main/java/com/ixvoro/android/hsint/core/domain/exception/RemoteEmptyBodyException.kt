package com.ixvoro.android.hsint.core.domain.exception

/**
 * The answer came without a body.
 */
class RemoteEmptyBodyException : RemoteException("Empty body")
