/*
 * A serializable tag entry with a name and an index, each of them optional.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

import java.io.Serializable

class DailyTagInfo(
    val tag: String? = null,
    val name: String? = null,
    val index: Int? = null
) : Serializable
