/*
 * Builds a tree of menu entries, each named by a string resource id, where an entry either groups
 * children or opens an Activity.
 */
package com.ixvoro.android.hsint.core.domain.model

import android.app.Activity

class Menu {

    val nameRes: Int
    /**
     * Set only by a parent's constructor: a child is built first and linked when its parent is
     * built, and roots keep null.
     */
    var parent: Menu?
    val children: List<Menu>?
    val action: Class<out Activity>?

    constructor(nameRes: Int, vararg children: Menu) {
        this.nameRes = nameRes
        this.parent = null
        // A group given no children gets an empty list, not null; null marks a leaf built with an
        // action.
        this.children = children.asList()
        for (child in children) {
            child.parent = this
        }
        this.action = null
    }

    constructor(nameRes: Int, action: Class<out Activity>) {
        this.nameRes = nameRes
        this.parent = null
        this.children = null
        this.action = action
    }

}
