/*
 * Language singleton built from "Singapore", Locale("sg") and "en-US".
 */
package com.ixvoro.android.hsint.core.domain.model

import java.util.Locale

object Singapore : Language("Singapore", Locale("sg"), "en-US")
