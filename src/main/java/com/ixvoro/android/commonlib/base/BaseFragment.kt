/*
 * Abstract base fragment whose onDestroyView only defers to Fragment.
 */
package com.ixvoro.android.commonlib.base

import androidx.fragment.app.Fragment

/**
 * Базовый Fragment
 * */
abstract class BaseFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
