/*
 * Converts dp to pixels with the system display metrics, truncating: at density 1.5, 3.5f gives 5.
 */
package com.ixvoro.android.hsint.device.util

import android.content.res.Resources
import android.util.TypedValue

fun Float.dpToPx(): Int {
    val system = Resources.getSystem()

    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, system.displayMetrics).toInt()
}
