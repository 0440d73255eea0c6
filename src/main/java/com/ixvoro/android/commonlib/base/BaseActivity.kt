/*
 * An abstract activity base that wraps its context in the app language, recreates itself when a
 * locale broadcast arrives, and asks for phone-state and location permissions on every start.
 * Coroutines launched on it run in a main-thread scope that is cancelled in onDestroy. Progress
 * and permission handling live in headless fragments found by tag and added with commitNow, so
 * repeated calls reuse one instance. A back press first closes the progress dialog, then the
 * snackbar, and only then falls through to the default behaviour. While resumed, the activity is
 * the ScaleManager's disconnect listener.
 */
package com.ixvoro.android.commonlib.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.permission.PermissionFragment
import com.ixvoro.android.commonlib.permission.ProgressDialogFragment
import com.ixvoro.android.commonlib.capture.LanguageManager
import com.ixvoro.android.commonlib.ui.splash.SplashActivity
import com.ixvoro.android.hsint.device.locale.LocaleListener
import com.ixvoro.android.hsint.device.locale.LocaleReceiver
import com.ixvoro.android.hsint.device.scale.ScaleManager
import com.ixvoro.android.kit.core.CoreKit
import com.google.android.material.snackbar.Snackbar

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Базовая Activity. Имеет функциональность PermissionFragment, Progress, пользовательский AlertDialog
 * */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope, PermissionFragment.PermissionCallback, LocaleListener, ScaleManager.DisconnectListener {
    /**
     * Assigned in onCreate and read in onDestroy, so unregistering relies on onCreate having run.
     */
    private lateinit var appLocaleChangeReceiver: LocaleReceiver
    /**
     * Kept so showSnackbar can reuse one snackbar by changing its text, and dismissSnackbar can
     * clear it.
     */
    private var snackbar: Snackbar? = null
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {
        /**
         * Checked again on every onStart; a denial goes through onPermissionDenied.
         */
        private val requiredPermissions = arrayOf<String>(
                Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appLocaleChangeReceiver = LocaleReceiver()
        // The listener is set before registration, so the first broadcast that arrives already
        // reaches this activity.
        appLocaleChangeReceiver.setListener(this)

        LocaleReceiver.register(this, appLocaleChangeReceiver)
    }

    override fun onDestroy() {
        LocaleReceiver.unregister(this, appLocaleChangeReceiver)

        // Cancels the scope's job, stopping every coroutine launched through this activity before
        // it is destroyed.
        cancel()
        super.onDestroy()
    }

    override fun onLocaleChanged(locale: String?) {
        // Recreating runs attachBaseContext again, so the new language takes effect in the rebuilt
        // views.
        recreate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageManager.updateLocale(this)
    }

    override fun onResume() {
        super.onResume()
        ScaleManager.setListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener here means only the activity in the foreground receives disconnect
        // calls.
        ScaleManager.setListener(null)
    }

    override fun onStart() {
        super.onStart()
        // The helper fragment is committed synchronously, so it is attached before the permission
        // check runs.
        ensurePermissionHelper().checkAndRequestPermissions(requiredPermissions)
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources load through the wrapped context, which carries the locale chosen by
        // LanguageManager.
        super.attachBaseContext(LanguageManager.wrapContext(newBase))
    }

    private fun findProgressFragment(): ProgressDialogFragment? {
        return supportFragmentManager.findFragmentByTag("Progress") as ProgressDialogFragment?
    }

    private fun ensureProgressFragment(): ProgressDialogFragment {
        // commitNow makes the new fragment findable by tag at once, so a second call returns it
        // instead of adding another.
        return findProgressFragment() ?: ProgressDialogFragment().also {
            supportFragmentManager.beginTransaction().add(it, "Progress").commitNow()
        }
    }

    override fun onPermissionDenied() {
        // When the splash screen itself is denied, it only finishes, so it is not launched again
        // on top of itself.
        if (this !is SplashActivity) {
            startActivity(Intent(this, SplashActivity::class.java))
        }

        finish()
    }

    override fun onPermissionGranted() {  }

    private fun ensurePermissionHelper(): PermissionFragment {
        return supportFragmentManager.findFragmentByTag("PermissionHelperFragment") as PermissionFragment?
                ?: PermissionFragment.newInstance().also { fragment ->
                    supportFragmentManager.beginTransaction().add(fragment, "PermissionHelperFragment").commitNow()
                }
    }

    protected fun createAlertDialogBuilder(): AlertDialog.Builder = AlertDialog.Builder(this)

    fun showProgress(text: String?) {
        ensureProgressFragment().apply {
            // Not cancelable, so the dialog closes only through dismissProgress, which includes
            // the back press.
            setCancelable(false)

            setMessage(text)
        }
    }

    /**
     * Returns false when no progress fragment exists, which lets onBackPressed move on to the
     * snackbar.
     */
    fun dismissProgress(): Boolean = findProgressFragment()?.let {
        it.dismiss()

        true
    } ?: false

    private fun showSnackbar(text: String) {
        // Empty text returns early and leaves any current snackbar untouched.
        if (TextUtils.isEmpty(text)) return

        // Only the first call creates a snackbar, attached to the content view or, if that is
        // missing, the window's root view. Later calls just replace its text, so the error colours
        // are set only once, at creation.
        snackbar = snackbar?.setText(text) ?: Snackbar.make(findViewById<View>(android.R.id.content) ?: window.decorView.rootView, text, Snackbar.LENGTH_LONG).also { newSnackbar ->
            val snackBarView = newSnackbar.view
            val textView = snackBarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            // The colours are applied only when the snackbar's text view is found.
            textView?.run {
                setTextColor(ContextCompat.getColor(this@BaseActivity, R.color.colorTextInverse))
                snackBarView.setBackgroundColor(ContextCompat.getColor(this@BaseActivity, R.color.colorBackgroundError))
            }
        }


        snackbar?.show()
    }

    fun showMessage(message: String?) {
        message?.also { showSnackbar(it) }
    }

    /**
     * Returns whether a snackbar was still shown or waiting to show, so back handling can consume
     * the press.
     */
    fun dismissSnackbar(): Boolean = snackbar?.let {
        val shown = it.isShownOrQueued
        it.dismiss()
        snackbar = null
        shown
    } ?: false

    override fun onBackPressed() {
        // Each press closes one layer at a time: progress first, then snackbar, then the default
        // back handling.
        if (dismissProgress()) return
        if (dismissSnackbar()) return

        super.onBackPressed()
    }

    override fun onDisconnected() {  }

    protected open fun configRecyclerView(recyclerView: RecyclerView, isPaging: Boolean = false) {
        // The default setup comes from CoreKit's uiKit, and subclasses may override it.
        CoreKit.getInstance().uiKit.setupLinearLayout(recyclerView, isPaging)
    }
}
