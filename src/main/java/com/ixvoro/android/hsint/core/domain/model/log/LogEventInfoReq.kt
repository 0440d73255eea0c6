/*
 * Describes one logged page visit: Joda DateTime start and end, source page, device, login and
 * organization details, and extra payloads.
 */
package com.ixvoro.android.hsint.core.domain.model.log

import java.io.Serializable
import java.util.HashMap
import org.joda.time.DateTime

class LogEventInfoReq (
    val pageCode:String? = null,
    val pageName:String? = null,
    val pageStartTime: DateTime? = null,
    val pageEndTime: DateTime? = null,
    val fromPageCode:String? = null,
    val fromPageName:String? = null,
    val ip: String? = null,
    val model:String? = null,
    val loginCode:String? = null,
    val loginName:String? = null,
    val orgId:Long? = null,
    val orgName:String? = null,
    val partDataList: List<HashMap<String, Any>>? = null,
    val extraData: Any? = null,
): Serializable
