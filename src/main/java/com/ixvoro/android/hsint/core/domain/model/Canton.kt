/*
 * Carries a canton id and name between Android components as a Parcelable.
 */
package com.ixvoro.android.hsint.core.domain.model

import android.os.Parcel
import android.os.Parcelable

class Canton(val id: Long, val name: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the private constructor's read order: id first, then name.
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    /**
     * The !! throws if the parcel holds a null string; writeToParcel writes the non-null name.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!
    )

    companion object CREATOR : Parcelable.Creator<Canton> {
        override fun createFromParcel(parcel: Parcel): Canton {
            return Canton(parcel)
        }

        override fun newArray(size: Int): Array<Canton?> {
            return arrayOfNulls(size)
        }
    }

}
