package com.ixvoro.android.hsint.core.domain.exception

/**
 * The server answered success but without the data the call needs.
 */
class RemoteSuccessEmptyDataException(message: String? = null) : RemoteException(message)
