@file:JvmName("a0")

package androidx.core.h

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    inline get() = object : Sequence<View> {
        override fun iterator(): MutableIterator<View> = this@children.iterator()
    }

operator fun ViewGroup.iterator(): MutableIterator<View> = object : MutableIterator<View> {
    var index = 0
    override fun next(): View =
        getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun hasNext(): Boolean = index < childCount

    // Steps index back so next() returns the child that shifted into the removed slot.
    override fun remove() {
        removeViewAt(--index)
    }
}
