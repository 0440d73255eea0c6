/*
 * Opens the messages screen when tapped; as an object, one listener instance is shared wherever it
 * is set.
 */
package com.ixvoro.android.commonlib.ui.main

import android.view.View
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.ui.message.MessageActivity

object MessageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        CommondriverAppManager.startActivityOfClass(MessageActivity::class.java)
    }

}
