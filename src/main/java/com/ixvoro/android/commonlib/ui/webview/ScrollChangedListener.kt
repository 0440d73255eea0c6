/*
 * Passes each scroll change of the bound WebView to the fragment's current scroll listener as a
 * vertical offset, and does nothing while no listener is set.
 */
package com.ixvoro.android.commonlib.ui.webview

import android.view.ViewTreeObserver
import com.ixvoro.android.commonlib.databinding.FragmentWebBinding

class ScrollChangedListener(
        private val binding: FragmentWebBinding,
        private val fragment: WebFragment
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        fragment.getListener()?.onScrolled(binding.webview.view.scrollY)
    }
}
