package com.ixvoro.android.commonlib.capture

/**
 * Преобразует данный объект в строку JSON.
 *
 * @return результирующая строка JSON.
 * */
fun Any.toJson(): String = JsonManager.toJson(this)
