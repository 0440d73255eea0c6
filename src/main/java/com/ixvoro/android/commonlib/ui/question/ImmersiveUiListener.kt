/*
 * Keeps the window so each callback can overwrite its decor flags with a fixed set, ignoring the
 * incoming visibility value.
 */
package com.ixvoro.android.commonlib.ui.question

import android.view.View
import android.view.Window

/**
 * Re-applies the immersive system UI flags whenever the system UI visibility changes.
 */
class ImmersiveUiListener(private val window: Window) :
    View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Sticky immersive lets swiped-in bars hide again, while the layout flags keep content
        // laid out as if the bars were absent.
        window.decorView.systemUiVisibility =
            (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                    )
    }
}
