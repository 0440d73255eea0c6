/*
 * Carries optional ranking, report, manager and quota figures; every field defaults to null.
 */
package com.ixvoro.android.hsint.core.domain.model.log

import java.io.Serializable

class ExtraReq(
    val participants: Long? = null,
    val rank: Long? = null,
    val rankLevel: String? = null,
    val rankChange: Long? = null,
    val reportId: Long? = null,
    val businessDate: String? = null,
    val managerCode: String? = null,
    var managerName: String? = null,
    var manageArea: String? = null,
    val quota: Long? = null,
    val accomplish: Long? = null,
    val reachRate: Double? = null,
) : Serializable
