/*
 * A serializable daily record with Joda DateTime times, read state, area tags, a data type and
 * tag, and an h5Url; every field defaults to null.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

import java.io.Serializable
import org.joda.time.DateTime

/**
 * Adds participants and rank to the fields MyDailyInfo has; DateTime is Serializable, so the whole
 * record can be serialized.
 */
class ManageDailyInfo(
    val id: Long? = null,
    val createTime: DateTime? = null,
    val date: DateTime? = null,
    val managerCode: String? = null,
    val manager: String? = null,
    val hasRead: Boolean? = null,
    val readUsers: Long? = null,
    val areaTags: String? = null,
    val participants: Int? = null,
    val rank: Int? = null,
    val dataType: String? = null,
    val dataTag: String? = null,
    val h5Url: String? = null
) : Serializable
