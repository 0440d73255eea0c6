/*
 * Abstract base for UpdateListener implementations; it adds no members of its own.
 */
package com.ixvoro.android.commonlib.capture

import com.ixvoro.android.appupdate.UpdateListener

abstract class UpdateListenerBase : UpdateListener
