package com.ixvoro.android.hsint.core.domain.exception

/**
 * The server answered success = false; the message is its error text.
 */
class RemoteFailureException(message: String?) : RemoteException(message)
