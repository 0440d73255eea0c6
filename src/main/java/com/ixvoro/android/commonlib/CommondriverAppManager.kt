/*
 * Keeps an app-wide handle on the foreground BaseActivity and sends toasts, progress dialogs,
 * snackbars and navigation to it through a main-thread coroutine scope. The nested lifecycle
 * tracker sets and clears that handle and runs a one-shot action that startActivity queues for the
 * next screen. init must run before anything else, because most methods read the lateinit
 * application. Token expiry and kick-out share one logout sequence: read the login info, log out,
 * clear cookies, unregister push, wipe the stored user data, then open LoginActivity in a fresh
 * task. It also offers helpers for package info, storage paths, cached images and authenticated
 * image loading.
 */
package com.ixvoro.android.commonlib

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import com.ixvoro.android.bpush.BPushManager
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.repository.ServerRepository
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl
import com.ixvoro.android.commonlib.target.DrawableViewTarget
import com.ixvoro.android.commonlib.ui.login.LoginActivity
import com.ixvoro.android.commonlib.util.unregisterNew
import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.util.log.Logger
import com.ixvoro.android.hsint.core.domain.model.LoginInfo
import com.ixvoro.android.kit.core.CoreKit
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Common Driver App 管理器
 */
@SuppressLint("StaticFieldLeak")
object CommondriverAppManager : AppManager, CoroutineScope {

    /**
     * MainScope uses the main dispatcher, so each launch below runs its UI work on the main thread
     * whatever thread the caller is on.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val activityTracker: ActivityTracker = ActivityTracker()

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var app: CommonBaseApplication

    override fun showToastMessage(msg: String?) = showToast(msg)

    /**
     * Null whenever no BaseActivity is started, such as while the app is in the background;
     * methods that need an activity then do nothing.
     */
    private var currentActivity: BaseActivity? = null
        private set

    /**
     * One Toast is cached and reused, so a new message replaces the text on screen instead of
     * queuing another toast.
     */
    private var toast: Toast? = null

    fun showToast(msg: String?) {
        // Null, empty or whitespace-only messages are dropped before any coroutine is launched.
        if (msg.isNullOrBlank()) return
        launch {
            toast?.run {
                setText(msg)
                show()
            } ?: Toast.makeText(app, msg, Toast.LENGTH_SHORT)?.run {
                show()
                toast = this
            }
        }
    }

    /**
     * If there is no current activity, nothing happens: the intent is not started and the action
     * is not queued.
     */
    fun startActivity(intent: Intent, isFinish: Boolean = false, action: ((Activity) -> Any?)? = null) {
        currentActivity?.run {
            // The action is queued before the launch so the tracker can run it on the new
            // activity's first lifecycle callback; a second call before then overwrites it.
            activityTracker.setNextAction(action)
            startActivity(intent)
            if (isFinish) finish()
        }
    }

    fun <T : Activity> startActivityOfClass(
            activityCls: Class<T>,
            isFinish: Boolean = false,
            action: ((Activity) -> Any?)? = null
    ) {
        currentActivity?.run {
            // This resolves to this object's three-argument startActivity, with the current
            // activity as the intent's context.
            startActivity(Intent(this, activityCls), isFinish, action)
        }
    }

    override fun showProgress(msg: String?) {
        currentActivity?.run {
            launch {
                showProgress(msg)
            }
        }
    }

    override fun dismissProgress() {
        currentActivity?.run {
            launch {
                dismissProgress()
            }
        }
    }

    fun showToastFormatted(resId: Int, vararg args: Any?) = showToastMessage(getFormattedString(resId, *args))

    fun showProgressFormatted(resId: Int, vararg args: Any?) = showProgress(getFormattedString(resId, *args))

    fun showErrorSnackbarFormatted(resId: Int, vararg args: Any?) = showErrorSnackbar(getFormattedString(resId, *args))

    /**
     * The snackbar shows the first message found along the cause chain, not always the top
     * exception's message.
     */
    fun showErrorSnackbar(throwable: Throwable?) {
        currentActivity?.run {
            throwable?.let { t ->
                launch {
                    // Walk down the causes until one carries a message
                    var target: Throwable? = t
                    // Example: a RuntimeException with no message wrapping IOException("timeout")
                    // shows "timeout". If no exception in the chain has a message, the loop stops
                    // at the deepest cause and null is passed on.
                    while (target != null && target.message == null && target.cause != null) {
                        target = target.cause
                    }

                    showMessage(target?.message)
                }
            }
        }
    }

    fun showErrorSnackbar(msg: String?) {
        currentActivity?.run {
            msg?.let {
                launch {
                    showMessage(it)
                }
            }
        }
    }

    fun dismissErrorSnackbar() {
        currentActivity?.run {
            launch {
                dismissSnackbar()
            }
        }
    }

    /**
     * Source domain for the host property, which strips the scheme and path from it.
     */
    private fun getCleardataDomain() = "cleardata.example"

    /**
     * The size limit passed in is 100 * 1024 = 102400.
     */
    fun saveImageToCache(key: String?, bitmap: Bitmap?) = CoreKit.getInstance().bitmapKit.saveJpegWithMaxSize(key, bitmap, imageSizeLimit)

    // 最大的存图规模
    private val imageSizeLimit: Long = 100 * 1024

    /**
     * 清理相关Cookie
     */
    fun clearCookies() {
        // Each named cookie is set to an empty value for the derived host, and flush then writes
        // the change to persistent storage.
        CookieManager.getInstance().setCookie(host, "cas_login_ticket=")
        CookieManager.getInstance().setCookie(host, "fineMarkId=")
        CookieManager.getInstance().setCookie(host, "fine_auth_token=")
        CookieManager.getInstance().setCookie(host, "fine_remember_login=")
        CookieManager.getInstance().apply {
            flush()
        }
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            // On any failure the error is logged and null is returned, which getVersionCode turns
            // into -1.
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        } catch (e: Exception) {
            Logger.error("CommondriverAppManager", e)
            null
        }
    }

    fun getPackageName(): String {
        return app.packageName
    }

    fun getFormattedString(resId: Int, vararg args: Any?): String {
        return app.getString(resId, *args)
    }

    fun getVersionCode(): Int {
        // -1 when the package info cannot be read, as getPackageInfo logs the error and returns
        // null.
        return getPackageInfo(app)?.versionCode ?: -1
    }

    fun getApp() = app

    fun getCurrentActivity() = currentActivity

    /**
     * External files directory, or the internal one when no external storage is available
     */
    fun getStorageDir(): File {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is the fallback.
        return getApp().getExternalFilesDir("") ?: getApp().filesDir
    }

    /**
     * New file with a random name in "ImageDir", or null if the directory cannot be created
     */
    fun createImageFile(): File? {
        val dir = File(getStorageDir(), "ImageDir")
        // Only the path is built; the file itself is not created. A UUID name keeps repeated calls
        // from colliding.
        return if (!dir.exists() && !dir.mkdirs()) null else File(dir, UUID.randomUUID().toString() + ".jpg")
    }

    /**
     * The tracker is registered first so activities created from here on update currentActivity.
     */
    fun init(app: CommonBaseApplication) {
        app.registerActivityLifecycleCallbacks(activityTracker)
        this.app = app
    }

    fun exitApp() {
        exitProcess(0)
    }

    fun isSingaporeDriver(): Boolean {
        // Each of these checks is an exact match on the package name.
        return getPackageName() == "com.ixvoro.android.singaporedriver"
    }

    fun isVietnamDriver(): Boolean {
        return getPackageName() == "com.ixvoro.android.vietnamdriver"
    }

    fun isMalaysiaDriver(): Boolean {
        return getPackageName() == "com.ixvoro.android.malaysiadriver"
    }

    fun isCambodiaDriver(): Boolean {
        return getPackageName() == "com.ixvoro.android.cambodiadriver"
    }

    /**
     * The calling thread blocks until the login info has been read. If it is null, the !! throws,
     * the exception is logged, and no image is loaded.
     */
    fun loadViewImageHttp(view: View, url: String) {
        try {
            var user: LoginInfo? = null
            // Read the login info on a worker thread and wait for it
            thread {
                user = UserRepositoryImpl.getLoginInfo()
            }.join()
            // The user code and token go on as request headers. DiskCacheStrategy.DATA caches the
            // downloaded source data on disk.
            Glide.with(view.context)
                    .load(
                            GlideUrl(url, LazyHeaders.Builder()
                                    .addHeader("user", user!!.code)
                                    .addHeader("authorityToken", user!!.token)
                                    .build()
                            )
                    )
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(
                            DrawableViewTarget(view)
                    )
        } catch (e: Throwable) {
            CoreKit.getInstance().logError(e)
        }
    }

    /**
     * The login info is read before logout so the user code is still there to unregister push.
     */
    fun onTokenExpired() {
        launch {
            var user: LoginInfo? = null
            withContext(Dispatchers.IO) {
                user = UserRepositoryImpl.getLoginInfo()
            }
            UserRepositoryImpl.logout()
            clearCookies()

            val bPush = BPushManager.getInstance()
            bPush.unregisterNew(user?.code?.toUpperCase())
            withContext(Dispatchers.IO) {
                // -1L is written into the original-user-id setting together with clearing the
                // login and user tables.
                ServerRepository.getOriginalUserIdSetting().set(-1L)
                UserRepositoryImpl.clearLoginInfo()
                UserRepositoryImpl.clearUserInfoTable()
            }

            currentActivity?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes the whole back stack, so the user cannot go
                // back into the logged-out screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The lambda runs on LoginActivity once it starts, so the snackbar appears on the
                // login screen.
                startActivity(intent) {
                    showErrorSnackbarFormatted(R.string.friendly_error_token_expired)
                }
            }
        }
    }

    /**
     * Same sequence as onTokenExpired, except cookies are cleared before logout and the
     * server-supplied message is shown.
     */
    fun onKickedOut(msg: String) {
        launch {
            var user: LoginInfo? = null
            withContext(Dispatchers.IO) {
                user = UserRepositoryImpl.getLoginInfo()
            }
            clearCookies()
            UserRepositoryImpl.logout()

            val bPush = BPushManager.getInstance()
            bPush.unregisterNew(user?.code?.toUpperCase())
            withContext(Dispatchers.IO) {
                ServerRepository.getOriginalUserIdSetting().set(-1L)
                UserRepositoryImpl.clearLoginInfo()
                UserRepositoryImpl.clearUserInfoTable()
            }

            currentActivity?.let {
                val intent = Intent(it, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent) {
                    showErrorSnackbar(msg)

                }
            }
        }
    }

    /**
     * 对应 domain 的 hostName
     */
    private val host: String
        get() {
            var host = getCleardataDomain()
                    .replace("http://", "")
                    .replace("https://", "")
            if (host.contains("/")) {
                host = host.substring(0, host.indexOf('/'))
            }
            return host
        }

    /**
     * Keeps currentActivity in step with the activity lifecycle and delivers the action queued by
     * startActivity.
     */
    private class ActivityTracker : Application.ActivityLifecycleCallbacks {

        companion object

        /**
         * Holds at most one action, run once on the next activity that is created, started or
         * resumed.
         */
        private var pendingAction: ((Activity) -> Any?)? = null

        // Runs the pending action once on the given activity
        private fun runPendingAction(activity: Activity) {
            // The action runs for any Activity, not only BaseActivity, and is cleared afterwards
            // so later callbacks do not repeat it.
            pendingAction?.let {
                it(activity)
                pendingAction = null
            }
        }

        fun setNextAction(action: ((Activity) -> Any?)?) {
            pendingAction = action
        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            if (activity is BaseActivity) {
                // Only BaseActivity instances become current, since the UI helpers call
                // BaseActivity methods on them.
                currentActivity = activity
            }
            runPendingAction(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            if (activity is BaseActivity) {
                currentActivity = activity
            }
            runPendingAction(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The equality check stops a late callback from an older activity clearing a newer
            // current one.
            if (currentActivity == activity) {
                currentActivity = null
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStopped(activity: Activity) {
            // Clearing on stop means that once the app is in the background, UI calls are skipped
            // until another BaseActivity starts.
            if (currentActivity == activity) {
                currentActivity = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Creation sets the current activity before started and resumed, so the queued action
            // runs at the earliest callback.
            if (activity is BaseActivity) {
                currentActivity = activity
            }
            runPendingAction(activity)
        }

    }
}
