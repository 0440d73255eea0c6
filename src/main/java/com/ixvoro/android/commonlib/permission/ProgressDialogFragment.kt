/*
 * Shows a progress dialog whose message and cancel-button visibility can be set before or after
 * its view exists. setMessage and setCancelable store the value and apply it at once if the views
 * are bound; otherwise onViewCreated applies what was stored, so calling them before showing the
 * dialog also works.
 */
package com.ixvoro.android.commonlib.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixvoro.android.commonlib.R

class ProgressDialogFragment : DialogFragment() {

    private lateinit var messageTextView: TextView
    private lateinit var cancelButton: Button
    /**
     * Holds the text until messageTextView is bound.
     */
    private var message: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_progress, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Done here because a window feature has to be requested before the returned view is
            // installed as the dialog's content.
            requestFeature(Window.FEATURE_NO_TITLE) // 去除标题栏
        }
        return view
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        messageTextView = rootView.findViewById(R.id.tv_message)
        messageTextView.text = message
        // Visibility follows isCancelable, so a non-cancelable dialog has no in-dialog way to
        // close it.
        cancelButton = rootView.findViewById(R.id.btn_cancel)
        // 设置取消按钮的点击事件
        cancelButton.visibility = if (isCancelable) View.VISIBLE else View.GONE
        cancelButton.setOnClickListener { dismiss() }
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // 视图创建前调用时，由 onViewCreated 应用
        if (::cancelButton.isInitialized) {
            cancelButton.visibility = if (isCancelable) View.VISIBLE else View.GONE
        }
    }

    fun setMessage(message: String?) {
        this.message = message
        // 视图创建前调用时，由 onViewCreated 应用
        if (::messageTextView.isInitialized) {
            messageTextView.text = message
        }
    }

    // ================= View's Cache =====================

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
