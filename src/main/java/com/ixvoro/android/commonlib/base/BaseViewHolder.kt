/*
 * Wraps a RecyclerView row view and adds a chainable helper that toggles a child found by id
 * between visible and gone.
 */
package com.ixvoro.android.commonlib.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setVisible(id: Int, visible: Boolean): BaseViewHolder {
        val view: View = itemView.findViewById(id)
        view.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

}
