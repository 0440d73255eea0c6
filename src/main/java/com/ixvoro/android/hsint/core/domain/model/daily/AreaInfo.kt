/*
 * A recursive organisation node: children holds nested AreaInfo nodes and may be null.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

class AreaInfo(
    val orgId: Long? = null,
    val orgName: String? = null,
    val orgType: String? = null,
    val children: List<AreaInfo>? = null
)
