/*
 * Holds process-wide AppManager and DialogManager references; setManagers must run before either
 * is read, or lateinit throws UninitializedPropertyAccessException.
 */
package com.ixvoro.android.hsint.core.domain.usecase

import com.ixvoro.android.hsint.core.common.AppManager
import com.ixvoro.android.hsint.core.manager.DialogManager

object ManagerRegistry {
    lateinit var appManager: AppManager
    lateinit var dialogManager: DialogManager

    fun setManagers(appManager: AppManager, dialogManager: DialogManager) {
        this.appManager = appManager
        this.dialogManager = dialogManager
    }
}
