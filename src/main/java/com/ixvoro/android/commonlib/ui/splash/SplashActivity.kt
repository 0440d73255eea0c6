/*
 * Hosts the splash step: once the permission callback reports a grant, it starts the view model's
 * splash task, and F1 cancels that task and asks whether to reset. The view model is fetched in
 * onCreate, so the permission callbacks and the key handler depend on it being set first.
 */
package com.ixvoro.android.commonlib.ui.splash

import android.app.AlertDialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.permission.PermissionFragment

class SplashActivity : BaseActivity() {

    private lateinit var viewModel: SplashViewModel

    companion object

    private fun showResetDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.reset_confirm_dialog_title)
                .setMessage(R.string.reset_confirm_dialog_message)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    viewModel.triggerReset()
                }
                .setOnCancelListener {
                    viewModel.startSplash()
                }
                .show()
    }

    override fun onPermissionGranted() {
        viewModel.startSplash()
    }

    override fun onPermissionDenied() {
        // Denial offers the app settings or leaving, so the splash task only starts once the
        // permission is granted.
        PermissionFragment.showPermissionFailedDialog(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // F1 中断启动并弹出重置确认框
        if (keyCode == KeyEvent.KEYCODE_F1) {
            viewModel.cancelSplash()
            showResetDialog()
            // Returning true consumes F1, so the base class never sees it.
            return true
        }
        return super.onKeyUp(keyCode, event)

    }
}
