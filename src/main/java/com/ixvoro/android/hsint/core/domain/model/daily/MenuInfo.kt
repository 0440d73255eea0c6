/*
 * A serializable menu entry that lists its DailyTagInfo tags; showMyData and index are optional.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

import java.io.Serializable

class MenuInfo(
    val type: String? = null,
    val name: String? = null,
    val index: Int? = null,
    val showMyData: Boolean? = null,
    val tags: List<DailyTagInfo>? = null
) : Serializable
