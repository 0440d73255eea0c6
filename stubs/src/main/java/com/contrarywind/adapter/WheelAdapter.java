/*
 * Stand-in for the adapter interface of the Android-PickerView wheel (com.contrarywind:wheelview),
 * which the registry here does not serve. Only the members the app calls.
 */
package com.contrarywind.adapter;

/** Supplies the entries a WheelView shows, by position. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
