/*
 * Parcelable bundle of a ServiceProps, an Objs and a list of Prope, which lets a Commodity be
 * passed between Android components inside a Parcel.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

data class Commodity(val serviceProps: ServiceProps, val objs: Objs, val propes: List<Prope>) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, so reordering either side
     * would misassign the data.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<ServiceProps>(ServiceProps::class.java.classLoader),
            source.readParcelable<Objs>(Objs::class.java.classLoader),
            source.createTypedArrayList(Prope.CREATOR)
    )

    /**
     * Writes both nested parcelables with flags 0, then the list with writeTypedList to match
     * createTypedArrayList on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(serviceProps, 0)
        writeParcelable(objs, 0)
        writeTypedList(propes)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Commodity> = object : Parcelable.Creator<Commodity> {
            override fun createFromParcel(source: Parcel): Commodity = Commodity(source)
            override fun newArray(size: Int): Array<Commodity?> = arrayOfNulls(size)
        }
    }
}
