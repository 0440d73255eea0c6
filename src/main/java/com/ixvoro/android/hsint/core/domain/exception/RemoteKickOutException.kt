package com.ixvoro.android.hsint.core.domain.exception

/**
 * The session is no longer valid (HTTP 401 or errorType NO_AUTH); the message is shown on the
 * login screen.
 */
class RemoteKickOutException(message: String?) : RemoteException(message)
