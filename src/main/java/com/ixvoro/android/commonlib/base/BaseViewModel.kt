/*
 * Turns errors from coroutines into user feedback through CommondriverAppManager. Subclasses
 * attach defaultExceptionHandler or remoteExceptionHandler to a coroutine context; both log the
 * exception, then route it to handleError, which mostly shows snackbars, or handleErrorMessage,
 * which shows toasts. Both paths dismiss the progress indicator first, show a fixed message for
 * LoadUserException, and map each RemoteException subtype to a message, a token-expiry call on
 * HTTP 401 or 403, or a kick-out call.
 */
package com.ixvoro.android.commonlib.base

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.hsint.core.domain.exception.RemoteConnectionException
import com.ixvoro.android.hsint.core.domain.exception.RemoteEmptyBodyException
import com.ixvoro.android.hsint.core.domain.exception.RemoteErrorDataException
import com.ixvoro.android.hsint.core.domain.exception.RemoteException
import com.ixvoro.android.hsint.core.domain.exception.RemoteFailureException
import com.ixvoro.android.hsint.core.domain.exception.RemoteHttpException
import com.ixvoro.android.hsint.core.domain.exception.RemoteKickOutException
import com.ixvoro.android.hsint.core.domain.exception.RemoteSuccessEmptyDataException
import com.ixvoro.android.hsint.core.domain.usecase.LoadUserException
import com.ixvoro.android.hsint.core.domain.usecase.UseCaseException
import com.ixvoro.android.hsint.core.util.log.Logger
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Routes uncaught coroutine failures to handleError.
     */
    val defaultExceptionHandler: CoroutineExceptionHandler = DefaultExceptionHandler(this)

    /**
     * Routes uncaught coroutine failures to handleErrorMessage.
     */
    val remoteExceptionHandler: CoroutineExceptionHandler = RemoteExceptionHandler(this)

    /**
     * Shows snackbars, not toasts; RemoteException subtypes not listed below show nothing.
     */
    private fun toastRemoteError(it: RemoteException) {
        when (it) {
            is RemoteConnectionException -> {
                // Connection failures pick a fixed string by their cause, so a dropped socket, a
                // timeout and an unresolved host each get their own message.
                when (it.cause) {
                    is SocketException -> {
                        CommondriverAppManager.showErrorSnackbarFormatted(R.string.friendly_error_disconnected)
                    }
                    is SocketTimeoutException -> {
                        CommondriverAppManager.showErrorSnackbarFormatted(R.string.friendly_error_timeout)
                    }
                    is UnknownHostException -> {
                        CommondriverAppManager.showErrorSnackbarFormatted(R.string.friendly_error_unknown_host)
                    }
                    else -> {
                        CommondriverAppManager.showErrorSnackbar(it)
                    }
                }
            }
            is RemoteHttpException -> {
                when (it.httpCode) {
                    // 401 and 403 hand over to onTokenExpired and show no message.
                    401, 403 -> {
                        CommondriverAppManager.onTokenExpired()
                    }
                    else -> {
                        CommondriverAppManager.showErrorSnackbar(it)
                    }
                }
            }
            is RemoteEmptyBodyException -> {
                CommondriverAppManager.showErrorSnackbarFormatted(R.string.friendly_error_unknown_response)
            }
            is RemoteErrorDataException -> {
                CommondriverAppManager.showErrorSnackbarFormatted(R.string.friendly_error_unknown_response)
            }
            is RemoteFailureException,
            is RemoteSuccessEmptyDataException -> {
                // The server's message is shown when present, else the generic unknown-response
                // string.
                CommondriverAppManager.showErrorSnackbar(it.message ?: CommondriverAppManager.getFormattedString(R.string.friendly_error_unknown_response))
            }
            is RemoteKickOutException -> {
                // An absent message is passed on as an empty string.
                CommondriverAppManager.onKickedOut(it.message ?: "")
            }
            else -> {
            }
        }
    }

    /**
     * Same mapping as toastRemoteError but with toasts; unknown connection causes and other HTTP
     * codes show the exception message or the generic string.
     */
    private fun showRemoteError(it: RemoteException) {
        when (it) {
            is RemoteConnectionException -> {
                when (it.cause) {
                    is SocketException -> {
                        CommondriverAppManager.showToastFormatted(R.string.friendly_error_disconnected)
                    }
                    is SocketTimeoutException -> {
                        CommondriverAppManager.showToastFormatted(R.string.friendly_error_timeout)
                    }
                    is UnknownHostException -> {
                        CommondriverAppManager.showToastFormatted(R.string.friendly_error_unknown_host)
                    }
                    else -> {
                        CommondriverAppManager.showToast(it.message ?: CommondriverAppManager.getFormattedString(R.string.friendly_error_unknown_response))
                    }
                }
            }
            is RemoteHttpException -> {
                when (it.httpCode) {
                    401, 403 -> {
                        CommondriverAppManager.onTokenExpired()
                    }
                    else -> {
                        CommondriverAppManager.showToast(it.message ?: CommondriverAppManager.getFormattedString(R.string.friendly_error_unknown_response))
                    }
                }
            }
            is RemoteEmptyBodyException -> {
                CommondriverAppManager.showToastFormatted(R.string.friendly_error_unknown_response)
            }
            is RemoteErrorDataException -> {
                CommondriverAppManager.showToastFormatted(R.string.friendly_error_unknown_response)
            }
            is RemoteFailureException,
            is RemoteSuccessEmptyDataException -> {
                CommondriverAppManager.showToast(it.message ?: CommondriverAppManager.getFormattedString(R.string.friendly_error_unknown_response))
            }
            is RemoteKickOutException -> {
                CommondriverAppManager.onKickedOut(it.message ?: "")
            }
            else -> {
            }
        }
    }

    open fun handleError(error: Throwable) {
        // Progress is dismissed before any message, whatever the error type.
        CommondriverAppManager.dismissProgress()
        // LoadUserException is matched before RemoteException, so it always gets the user-loading
        // message.
        when (error) {
            is LoadUserException -> {
                CommondriverAppManager.showToastFormatted(R.string.common_get_user_error)
            }
            is RemoteException -> {
                toastRemoteError(error)
            }
            else -> {
                // Anything else is logged and shown as an error snackbar.
                Log.w("BaseViewModel", error)
                CommondriverAppManager.showErrorSnackbar(error)

            }
        }
    }

    open fun handleErrorMessage(error: Throwable) {
        CommondriverAppManager.dismissProgress()
        when (error) {
            is LoadUserException -> {
                CommondriverAppManager.showToastFormatted(R.string.common_get_user_error)
            }
            is RemoteException -> {
                showRemoteError(error)
            }
            else -> {
                Log.w("BaseViewModel", error)
                // Anything else is logged and toasted with its message, or the generic string when
                // it has none.
                CommondriverAppManager.showToast(error.message ?: CommondriverAppManager.getFormattedString(R.string.friendly_error_unknown_response))
            }
        }
    }

    /**
     * Logs RemoteException under RemoteHandler, skips logging for other UseCaseException, and logs
     * everything else under DefaultHandler.
     */
    class DefaultExceptionHandler(private val viewModel: BaseViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            when (exception) {
                is UseCaseException, is RemoteException -> {
                    when (exception) {
                        is RemoteException -> {
                            Logger.logException("RemoteHandler", exception)
                        }
                    }
                }
                else -> {
                    Logger.logException("DefaultHandler", exception)
                }
            }

            // Handling runs for every exception, whether it was logged or not.
            viewModel.handleError(exception)
        }
    }

    /**
     * Logs the same way as DefaultExceptionHandler but ends in handleErrorMessage, which uses
     * toasts.
     */
    class RemoteExceptionHandler(private val viewModel: BaseViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            when (exception) {
                is UseCaseException, is RemoteException -> {
                    when (exception) {
                        is RemoteException -> {
                            Logger.logException("RemoteHandler", exception)
                        }
                    }
                }
                else -> {
                    Logger.logException("DefaultHandler", exception)
                }
            }

            viewModel.handleErrorMessage(exception)
        }
    }
}
