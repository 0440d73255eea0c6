/*
 * Glide target that shows a loaded drawable on any View: it makes the view visible and sets the
 * drawable as an ImageView's image or as another view's background. The failure and clearing
 * callbacks do nothing.
 */
package com.ixvoro.android.commonlib.target

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.ixvoro.android.kit.core.CoreKit
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class DrawableViewTarget(
    view: View
) : CustomViewTarget<View, Drawable>(view) {
    /**
     * With an empty body, a failed load leaves the view as it was, and no error drawable is shown.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    /**
     * Clearing does not remove the drawable already set on the view.
     */
    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The view is made visible on every successful load, even if it was hidden before.
        view.visibility = View.VISIBLE
        // An ImageView takes the drawable directly; any other view gets it through CoreKit's
        // uiKit.
        if (view is ImageView) {
            (view as ImageView).setImageDrawable(resource)
        } else {
            CoreKit.getInstance().uiKit.setBackgroundCompat(view, resource)
        }
    }
}
