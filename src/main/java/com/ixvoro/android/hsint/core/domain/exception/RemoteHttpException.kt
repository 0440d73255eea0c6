package com.ixvoro.android.hsint.core.domain.exception

/**
 * The server answered with an HTTP status outside 2xx.
 */
class RemoteHttpException(val httpCode: Int, message: String?) : RemoteException(message)
