/*
 * Records one event within a page; partEndTime and diff are var, so they can be set after
 * construction.
 */
package com.ixvoro.android.hsint.core.domain.model.log

import java.io.Serializable

class PartDataReq (
    val id:String? = null,
    val pageCode:String? = null,
    val pageName:String? = null,
    val eventType:String? = null,
    val eventName:String? = null,
    val partStartTime: Long? = null,
    var partEndTime: Long? = null,
    var diff:String? = null,
) : Serializable
