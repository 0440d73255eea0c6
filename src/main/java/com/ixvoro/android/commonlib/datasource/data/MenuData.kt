/*
 * Serializable holder pairing a topic's id and name with a menu item's id and name.
 */
package com.ixvoro.android.commonlib.datasource.data

import java.io.Serializable

data class MenuData(
    var topicId: Long? = null,
    val topicName: String? = null,
    var menuItemId: Long? = null,
    val menuItemName: String? = null
) :
    Serializable
