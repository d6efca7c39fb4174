/*
 * Holds a name with a list of string values and moves it through Android Parcels; the Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

data class Prope(val name: String, val value: List<String>) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeStringList(value)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable readers look for
         * it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Prope> = object : Parcelable.Creator<Prope> {
            override fun createFromParcel(source: Parcel): Prope = Prope(source)
            override fun newArray(size: Int): Array<Prope?> = arrayOfNulls(size)
        }
    }
}
