/*
 * Describes a dialog (a message, buttons, a wait time and whether waiting is forced) that can be
 * passed through a Parcel. Each button holds a label and an optional action string. Both types
 * write and read their fields in one fixed order, and the listener is kept outside the parcel.
 */
package com.ixvoro.android.hsint.core.domain.model

import android.os.Parcel
import android.os.Parcelable

class DialogInfo(
    val message: String,
    val buttons: List<ButtonInfo>,
    val waitTime: Int = 0,
    val forceWait: Boolean
) : Parcelable {

    /**
     * Not parcelled, so a DialogInfo rebuilt from a Parcel has a null listener until one is set
     * again.
     */
    var listener: OnActionListener? = null

    /**
     * Reads in the order writeToParcel writes; a null message becomes an empty string and a
     * missing list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createTypedArrayList(ButtonInfo) ?: arrayListOf(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeTypedList(buttons)
        parcel.writeInt(waitTime)
        // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (forceWait) 1 else 0)
    }

    class ButtonInfo(
        val text: String,
        val action: String? = null
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            // A null action is written and read back as null, while a null text reads back as an
            // empty string.
            parcel.writeString(action)
        }

        companion object CREATOR : Parcelable.Creator<ButtonInfo> {
            override fun createFromParcel(parcel: Parcel): ButtonInfo {
                return ButtonInfo(parcel)
            }

            override fun newArray(size: Int): Array<ButtonInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    interface OnActionListener {
        fun onAction(action: String)
    }

    companion object CREATOR : Parcelable.Creator<DialogInfo> {
        override fun createFromParcel(parcel: Parcel): DialogInfo {
            return DialogInfo(parcel)
        }

        override fun newArray(size: Int): Array<DialogInfo?> {
            return arrayOfNulls(size)
        }
    }

}
