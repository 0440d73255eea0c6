package com.ixvoro.android.hsint.core.manager

/**
 * The app's dialogs as the core sees them, registered in ManagerRegistry next to the AppManager.
 * No member of it is called yet.
 */
interface DialogManager
