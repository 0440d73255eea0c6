package com.ixvoro.android.hsint.core.domain.exception

/**
 * The request did not reach the server or no answer came back; the cause tells why.
 */
class RemoteConnectionException(cause: Throwable) : RemoteException(cause.message, cause)
