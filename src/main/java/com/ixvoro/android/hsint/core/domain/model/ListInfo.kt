/*
 * Pairs a list of items with a size value that is passed separately from the list.
 */
package com.ixvoro.android.hsint.core.domain.model

class ListInfo<T>(val data: List<T>, val dataSize: Int)
