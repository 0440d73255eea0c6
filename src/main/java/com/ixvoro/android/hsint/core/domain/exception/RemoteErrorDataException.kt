package com.ixvoro.android.hsint.core.domain.exception

/**
 * The body could not be read, or a required field is missing.
 */
class RemoteErrorDataException(message: String? = null) : RemoteException(message)
