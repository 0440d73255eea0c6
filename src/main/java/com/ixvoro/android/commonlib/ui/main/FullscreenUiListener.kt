/*
 * Whenever system UI visibility changes, this listener re-applies flags that hide the navigation
 * bar, lay the dialog window out stable and fullscreen, and keep immersive sticky mode, so the bar
 * stays hidden.
 */
package com.ixvoro.android.commonlib.ui.main

import android.view.View
import android.view.Window

internal class FullscreenUiListener(private val window: Window, private val dialog: ChangeIdentityDialog) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
