/*
 * Runs the runtime-permission request in a retained fragment that reports to its host through
 * PermissionCallback. checkAndRequestPermissions either reports success at once, or stores the
 * array in pendingPermissions and asks the system. onRequestPermissionsResult then reports a
 * grant, shows a rationale dialog whose positive button asks for pendingPermissions again, or
 * reports denial. showPermissionFailedDialog is a static helper, apart from that flow, that ends
 * the given activity whichever button is pressed.
 */
package com.ixvoro.android.commonlib.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.hsint.device.permission.createAppSettingsIntent
import com.ixvoro.android.hsint.device.permission.hasPermissions
import com.ixvoro.android.hsint.device.permission.shouldShowAnyRationale

class PermissionFragment : Fragment() {

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    /**
     * Bound in onAttach only when the host context implements PermissionCallback, and cleared in
     * onDetach; every notification is skipped while it is null.
     */
    private var callback: PermissionCallback? = null
    private var rationaleDialog: AlertDialog? = null
    /**
     * Kept so the rationale dialog's positive button can repeat the last request.
     */
    private var pendingPermissions: Array<String>? = null

    companion object {
        private const val REQUEST_CODE_PERMISSION_REQUEST = 10

        fun newInstance() = PermissionFragment().apply {
            arguments = Bundle()
        }

        fun showPermissionFailedDialog(activity: Activity) {
            val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.permission_request_failed_title)
                .setMessage(R.string.permission_request_failed_message)
                .setNegativeButton(R.string.permission_request_failed_negative_button) { _, _ -> activity.finish() }
                .setCancelable(false)

            // The positive button is added only when a settings intent is available; otherwise the
            // dialog has just the negative button, which finishes the activity.
            createAppSettingsIntent(activity)?.let { settingsIntent ->
                builder.setPositiveButton(R.string.permission_request_failed_positive_button) { _, _ ->
                    try {
                        activity.startActivity(settingsIntent)
                    } catch (e: Exception) {
                        // 设置页面失败
                    } finally {
                        // Runs even when starting settings throws, so the activity is finished in
                        // both cases.
                        activity.finish()
                    }
                }
            }

            builder.show()
        }
    }

    fun checkAndRequestPermissions(permissions: Array<String>) {
        // With no attached activity the call does nothing and no callback fires.
        activity?.let { activity ->
            if (activity.hasPermissions(*permissions)) {
                callback?.onPermissionGranted()
            } else {
                pendingPermissions = permissions
                requestPermissionsSafely(permissions)
            }
        }
    }

    private fun showRationaleDialog() {
        // 防止重复显示对话框
        if (rationaleDialog?.isShowing == true) {
            return
        }

        // The positive button sends a new request, which comes back through
        // onRequestPermissionsResult, so this dialog can appear again after each denial; being
        // non-cancelable, one of its two buttons must settle it.
        rationaleDialog = AlertDialog.Builder(context)
            .setTitle(R.string.permission_request_rationale_title)
            .setMessage(R.string.permission_request_rationale_message)
            .setPositiveButton(R.string.permission_request_rationale_positive_button) { _, _ ->
                // 重新请求权限
                pendingPermissions?.let { permissions ->
                    requestPermissions(permissions, REQUEST_CODE_PERMISSION_REQUEST)
                }
            }
            .setNegativeButton(R.string.permission_request_rationale_negative_button) { _, _ ->
                // 直接通知被拒绝
                callback?.onPermissionDenied()
            }
            .setCancelable(false)
            .show()
    }

    private fun requestPermissionsSafely(permissions: Array<String>) {
        requestPermissions(permissions, REQUEST_CODE_PERMISSION_REQUEST)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PermissionCallback) {
            callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with pendingPermissions and the dialog reference, across
        // configuration changes; onAttach then rebinds the callback to the new host.
        retainInstance = true
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // When the fragment has no activity the result is dropped entirely, including the super
        // call.
        activity?.let { activity ->
            if (requestCode == REQUEST_CODE_PERMISSION_REQUEST) {
                // The grant is judged from the permissions the system returns here, not from
                // pendingPermissions.
                if (activity.hasPermissions(*permissions)) {

                    // 所有权限已授予
                    callback?.onPermissionGranted()
                } else if (shouldShowAnyRationale(activity, *permissions)) {
                    // 有权限被拒绝但可以再次请求，显示说明对话框
                    showRationaleDialog()
                } else {
                    // 权限被永久拒绝或其他情况，直接通知被拒绝
                    callback?.onPermissionDenied()
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    // ================== View's Cache ===================
    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
