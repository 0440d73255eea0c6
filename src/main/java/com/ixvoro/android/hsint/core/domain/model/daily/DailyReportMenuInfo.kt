/*
 * Holds the menu entries as MenuInfo values; the list is null when absent.
 */
package com.ixvoro.android.hsint.core.domain.model.daily

class DailyReportMenuInfo(
    val dataList: List<MenuInfo>? = null
)
