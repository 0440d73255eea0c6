/*
 * Entry points to the shared Room database and preference store. The context defaults to the one
 * returned by CommondriverAppManager.getApp().
 */
package com.ixvoro.android.commonlib.datasource.local

import android.content.Context
import com.ixvoro.android.commonlib.CommondriverAppManager

object DatabaseAccess {
    fun getDatabase(context: Context = CommondriverAppManager.getApp()) = CommonDatabase.getDatabase(context)
    fun clearDatabase(context: Context = CommondriverAppManager.getApp()) = CommonDatabase.deleteDatabase(context)

    fun getPreferences(context: Context = CommondriverAppManager.getApp()) = PreferenceStore.getInstance(context)
}
