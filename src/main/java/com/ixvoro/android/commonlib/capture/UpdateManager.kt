/*
 * Wraps the AppUpdater singleton. downloadUpdate starts a check. When the check finds an update,
 * the update is downloaded, or, if it is already downloaded, control goes straight to the
 * download-finished path. That path shows an update dialog on the current activity, and its button
 * opens the APK in the package installer. One private UpdateCallback receives every AppUpdater
 * event, logs it and forwards it to one optional delegate set through setUpdateListener. A forced
 * update makes the dialog impossible to close and exits the app once the installer is launched.
 */
package com.ixvoro.android.commonlib.capture

import android.content.Intent

import com.ixvoro.android.appupdate.AppUpdater
import com.ixvoro.android.appupdate.UpdateListener
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.update.UpdateDialogFragment
import com.ixvoro.android.hsint.core.util.log.Logger
import com.ixvoro.android.kit.view.BestFragment

/**
 * Менеджер для управления обновлениями
 */
object UpdateManager {
    /**
     * Logging is enabled once here, and the listener is attached in init.
     */
    private val appUpdate = AppUpdater.getInstance().setLogEnabled(true)
    private val listener = UpdateCallback()

    init {
        appUpdate.setUpdateListener(listener)
    }

    /**
     * When the dialog reports a result, it opens the downloaded APK with the package-archive MIME
     * type and grants URI read and write permission so the installer can read the file.
     */
    private class InstallClickListener<V>(private val activity: BaseActivity, private val exitAfter: Boolean) : BestFragment.Callback<Any> {
        override fun onResult(result: Any?) {
            val intent = Intent(Intent.ACTION_VIEW)
            val type = "application/vnd.android.package-archive"
            intent.setDataAndType(appUpdate.apkUri, type)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            activity.startActivity(intent)
            // exitAfter receives the update's forced flag, so only forced updates close the app
            // after the installer starts.
            if (exitAfter) {
                CommondriverAppManager.exitApp()
            }
        }
    }

    private class UpdateCallback : UpdateListener {
        /**
         * Only one delegate is held at a time, and setting another replaces it. Null stops the
         * forwarding, but the logging continues.
         */
        private var delegate: UpdateListener? = null

        override fun onCheckStart() {
            Logger.debug("UpdateManager", "check started")
            delegate?.onCheckStart()
        }

        override fun onCheckFinish(hasUpdate: Boolean) {
            Logger.debug("UpdateManager", "check success hasUpdate: $hasUpdate")
            delegate?.onCheckFinish(hasUpdate)
            // The delegate hears the result before any download or dialog starts.
            if (hasUpdate) installOrPrompt()
        }

        override fun onCheckError(error: String?, throwable: Throwable?) {
            Logger.error("UpdateManager", "check update failed: $error")
            throwable?.let { Logger.error("UpdateManager", it) }
            delegate?.onCheckError(error, throwable)
        }

        override fun onDownloadStart() {
            Logger.debug("UpdateManager", "download started")
            delegate?.onDownloadStart()
        }

        override fun onDownloadProgress(progress: Long) {
            Logger.debug("UpdateManager", "download progress: $progress")
            delegate?.onDownloadProgress(progress)
        }

        override fun onDownloadFinish() {
            Logger.debug("UpdateManager", "download success")
            // The dialog is shown before the delegate is notified.
            showUpdateDialog()
            delegate?.onDownloadFinish()
        }

        override fun onDownloadError(error: String?, throwable: Throwable?) {
            Logger.error("UpdateManager", "download update failed: $error")
            throwable?.let { Logger.error("UpdateManager", it) }
            delegate?.onDownloadError(error, throwable)
        }

        fun setDelegate(delegate: UpdateListener?) {
            this.delegate = delegate
        }
    }

    private fun installOrPrompt() {
        if (appUpdate.isAppDownloaded) {
            // An APK that is already downloaded skips the download, and this call shows the dialog
            // and notifies the delegate as if a download had just finished.
            listener.onDownloadFinish()
        } else {
            appUpdate.downloadUpdate()
        }
    }

    /**
     * Cancels the running download (the main screen's exit while downloading); checks start
     * through downloadUpdate.
     */
    fun cancelDownload() {
        appUpdate.cancel()
    }

    fun isDownloading(): Boolean  = appUpdate.isDownloading

    fun hasReadyUpdate(): Boolean {
        val updateInfo = appUpdate.updateInfo
        // Both conditions are required. For example, a downloaded update that is not forced gives
        // false, and so does a missing updateInfo.
        return (updateInfo?.forceUpdate ?: false) and appUpdate.isAppDownloaded
    }

    fun setUpdateListener(updateListener: UpdateListener?) {
        listener.setDelegate(updateListener)
    }

    fun setServerUrl(serverUrl: String) {
        appUpdate.setApiUrl(serverUrl)
    }

    fun setUpdateId(updateId: String) {
        appUpdate.setSiteCode(updateId)
    }

    fun downloadUpdate() {
        appUpdate.checkForUpdate()
    }

    fun showUpdateDialog() {
        val activity = CommondriverAppManager.getCurrentActivity()

        activity?.let {
            // With no current activity, a finishing activity, no downloaded APK or no update info,
            // the method returns without a dialog, and nothing retries later.
            if (activity.isFinishing) return
            if (!appUpdate.isAppDownloaded) return

            appUpdate.updateInfo?.let {
                val localizedMessageBuilder = StringBuilder(
                        activity.getString(R.string.update_check_has_new_version))

                val forced = it.forceUpdate
                if (!it.description.isNullOrBlank()) {
                    localizedMessageBuilder.append("\n").append(it.description)
                }

                val dialog = UpdateDialogFragment()
                // A forced update gives a dialog that cannot be closed, leaving installation as
                // the only way forward.
                dialog.setClosable(!forced)
                dialog.setTitle(it.version.toInt().toString())
                dialog.setContent(localizedMessageBuilder.toString())
                // The forced flag is passed on as exitAfter, so accepting a forced update also
                // exits the app.
                dialog.setCallback(InstallClickListener<Any>(activity, forced)).showInActivity(activity)
            }
        }
    }
}
