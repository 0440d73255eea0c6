/*
 * Extension functions that link views to LiveData. Each one uses the Activity behind the view's
 * context as its lifecycle owner and observes the data to update the view. When the data is a
 * MutableLiveData, a view listener writes the user's changes back. If no Activity is found, the
 * current value is applied once and nothing is observed.
 */
package com.ixvoro.android.hsint.device.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/*
 * View绑定事件, 默认会更新View
 */

/**
 * 绑定文本, 数据变化会更新View; data为MutableLiveData时, View的变化也会更新数据
 */
fun TextView.bind(data: LiveData<String>) {
    bind(data, null)
}

/**
 * 绑定文本, 数据变化会更新View; data为MutableLiveData时, View的变化也会更新数据
 */
fun TextView.bind(data: LiveData<String>, watcher: TextWatcher?) {
    // With no owner, later data changes never reach the view.
    val lifecycleOwner = findLifecycleOwner(this)
    if (lifecycleOwner == null) {
        setText(data.value)
        return
    }

    // data changed
    data.observe(lifecycleOwner, object : Observer<String?> {
        override fun onChanged(newValue: String?) {
            val oldValue = text
            // Calls setText only when the text really differs, so the write-back watcher does not
            // echo a change into the view. A null value over empty text counts as no change: for
            // null over "", the second condition is false.
            if (newValue !== oldValue &&
                (newValue != null || oldValue.isNotEmpty()) &&
                textsDiffer(newValue, oldValue)
            ) {
                setText(newValue)
            }
        }
    })

    // view changed
    if (data is MutableLiveData) {
        // This adds a watcher rather than replacing one, so each call on the same view adds
        // another.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                watcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                watcher?.onTextChanged(s, start, before, count)
                // Stores the view's whole current text, after the caller's watcher has been
                // notified.
                data.value = text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                watcher?.afterTextChanged(s)
            }
        })
    }
}

/**
 * 给Spinner设置数据
 */
fun <T> Spinner.bindEntries(entries: LiveData<List<T>>) {
    val lifecycleOwner = findLifecycleOwner(this)
    if (lifecycleOwner == null) {
        // A null entries.value shows an empty list; no observer is added, so later lists are not
        // shown.
        this.adapter = ListAdapter(
            context, entries.value ?: emptyList(), android.R.layout.simple_spinner_item,
            android.R.layout.simple_spinner_dropdown_item, 0
        )
        return
    }

    entries.observe(lifecycleOwner, object : Observer<List<T>?> {
        override fun onChanged(items: List<T>?) {
            if (items != null) {
                // Reuses an existing ListAdapter by handing it the new items; any other adapter,
                // or none, is replaced by a new ListAdapter.
                val currentAdapter = this@bindEntries.adapter
                if (currentAdapter == null || currentAdapter !is ListAdapter<*>) {
                    this@bindEntries.adapter = ListAdapter(
                        context, items, android.R.layout.simple_spinner_item,
                        android.R.layout.simple_spinner_dropdown_item, 0
                    )
                } else {
                    (currentAdapter as ListAdapter<T>).setItems(items)
                }
            } else {
                // A null list removes the adapter.
                this@bindEntries.adapter = null
            }
        }
    })
}

/**
 * 绑定选择项目, 数据变化会更新View; data为MutableLiveData时, View的变化也会更新数据
 */
fun AdapterView<*>.bindItemSelectedPosition(data: LiveData<Int?>) {
    bindItemSelectedPosition(data, null)
}

/**
 * 绑定选择项目, 数据变化会更新View; data为MutableLiveData时, View的变化也会更新数据
 */
fun AdapterView<*>.bindItemSelectedPosition(
    data: LiveData<Int?>,
    listener: AdapterView.OnItemSelectedListener?
) {
    val lifecycleOwner = findLifecycleOwner(this)
    if (lifecycleOwner == null) {
        // With no owner, a null value selects position 0.
        setSelection(data.value ?: 0)
        return
    }

    // data changed
    data.observe(lifecycleOwner, object : Observer<Int?> {
        override fun onChanged(newValue: Int?) {
            if (newValue != null) {
                val oldPosition = selectedItemPosition
                // Skips setSelection when the position is already selected; a null value is passed
                // on as -1.
                if (oldPosition != newValue) {
                    setSelection(newValue)
                }
            } else {
                setSelection(-1)
            }
        }
    })

    // view changed
    if (data is MutableLiveData<Int?>) {
        // Replaces any listener already set on the view. The caller's listener is called after the
        // data has been updated.
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                data.value = position
                listener?.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                data.value = null
                listener?.onNothingSelected(parent)
            }
        }
    }
}

/**
 * Unwraps ContextWrapper layers until it finds an Activity; returns null when the chain reaches a
 * context that is not a wrapper.
 */
private fun findActivity(view: View): Activity? {
    var ctx: Context? = view.context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext
    }

    return null
}

private fun findLifecycleOwner(view: View?): LifecycleOwner? {
    if (view == null) {
        return null
    }
    // Precondition: the Activity must implement LifecycleOwner, or the cast throws; a missing
    // Activity gives null.
    return findActivity(view) as LifecycleOwner?
}

/**
 * 字符串是否不同
 */
private fun textsDiffer(a: CharSequence?, b: CharSequence?): Boolean {
    // True when exactly one side is null; for example, null against "ab" differs.
    if (a == null != (b == null)) {
        return true
    }

    if (a == null) {
        return false
    }

    var length = a.length
    // Past the null checks a is non-null, so b is too.
    if (length != b!!.length) {
        return true
    }

    // Compares character by character: "abc" against "abd" differs at index 2, while equal lengths
    // with equal characters return false.
    for (i in 0 until length) {
        if (a[i] != b[i]) {
            return true
        }
    }

    return false
}
