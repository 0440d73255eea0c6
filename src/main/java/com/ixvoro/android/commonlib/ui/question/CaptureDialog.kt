/*
 * A bottom-anchored dialog fragment that reports a bare result to itself and closes once storage
 * read and write permissions are held. If a capture tap finds the permissions missing, it requests
 * them, and onRequestPermissionsResult either repeats the deliver-then-close step or shows a
 * toast. Each onStart restyles the window and hides the navigation bar.
 */
package com.ixvoro.android.commonlib.ui.question

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.DialogCaptureBinding
import com.ixvoro.android.hsint.device.permission.hasPermissions
import com.ixvoro.android.kit.core.CoreKit
import com.ixvoro.android.kit.view.BestBindingFragment

class CaptureDialog : BestBindingFragment<DialogCaptureBinding>() {

    override fun onViewReady() {
        super.onViewReady()

        binding.captureText.setOnClickListener {
            val activity = requireActivity()

            if (activity.hasPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // The payload is a bare Any(), so receivers learn only that a result arrived, not
                // any content.
                deliverResultToSelf(Any())
                close()
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 101
                )
            }
        }

        binding.cancelText.setOnClickListener {
            close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutId(R.layout.dialog_capture)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If the fragment is already detached when the result arrives, nothing is delivered and no
        // toast is shown.
        val activity = activity ?: return

        if (requestCode == 101) {
            // Checks the permissions that were actually requested rather than grantResults, so any
            // still missing leads to the toast.
            if (activity.hasPermissions(*permissions)) {
                deliverResultToSelf(Any())
                close()
            } else {
                CoreKit.getInstance().toastKit.showToast("权限申请失败，请重试")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val listener = ImmersiveUiListener(it)

            // Only hide-navigation is set here; the listener applies the fuller immersive flag set
            // after the first visibility change.
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            it.decorView.setOnSystemUiVisibilityChangeListener(listener)

            val attrs = it.attributes
            attrs.gravity = Gravity.BOTTOM
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT

            it.setAttributes(attrs)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
