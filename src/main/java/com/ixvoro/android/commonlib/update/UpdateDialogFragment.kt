/*
 * Shows an update prompt whose title, content and close icon are set through setters before the
 * view is ready. onViewReady copies the stored values into the binding and wires both buttons.
 * onStart then sizes the window and blocks back-press and outside-touch dismissal.
 */
package com.ixvoro.android.commonlib.update

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.DialogUpdateBinding
import com.ixvoro.android.kit.view.BestBindingFragment

class UpdateDialogFragment : BestBindingFragment<DialogUpdateBinding>() {

    private var title: String? = null
    private var content: String? = null
    /**
     * Null counts as false, so the close icon is hidden unless true was set.
     */
    private var closable: Boolean? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setClosable(closable: Boolean?) {
        this.closable = closable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.dialog_update)
    }

    override fun onViewReady() {
        // A null title or content leaves the layout's own text in place.
        title?.run {
            binding.tvTitle.text = this
        }
        content?.run {
            binding.tvContent.text = this
        }
        binding.ivClose.visibility = if (closable == true) View.VISIBLE else View.GONE
        binding.ivClose.setOnClickListener {
            close()
        }
        binding.updateButton.setOnClickListener {
            // A result is handed on before closing; the close icon skips this step.
            deliverResultToSelf(Any())
            close()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Applied whatever closable is, so dismissal relies on the close icon or the update
            // button.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                val lp: WindowManager.LayoutParams = dialogWindow.attributes
                lp.gravity = Gravity.CENTER
                // 84% of the screen width, truncated: a 1080 px wide screen gives 907 px.
                lp.width = (resources.displayMetrics.widthPixels * 0.84).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialogWindow.setAttributes(lp)
            }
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
