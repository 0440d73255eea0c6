/*
 * A serializable daily record with the same fields as ManageDailyInfo, minus participants and
 * rank; every field defaults to null.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

import java.io.Serializable
import org.joda.time.DateTime

/**
 * Joda DateTime implements Serializable, so this class can still be serialized as a whole.
 */
class MyDailyInfo(
    val id: Long? = null,
    val createTime: DateTime? = null,
    val date: DateTime? = null,
    val managerCode: String? = null,
    val manager: String? = null,
    val hasRead: Boolean? = null,
    val readUsers: Long? = null,
    val areaTags: String? = null,
    val dataType: String? = null,
    val dataTag: String? = null,
    val h5Url: String? = null
) : Serializable
