/*
 * Wraps one Commodity so it can travel between Android components as a Parcelable.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

data class GoodDetailResult( val commodity: Commodity):Parcelable{
    /**
     * Reads back the single Commodity that writeToParcel wrote, using Commodity's class loader so
     * the framework can find its CREATOR.
     */
    constructor(source: Parcel) : this(source.readParcelable<Commodity>(Commodity::class.java.getClassLoader()))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(commodity, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodDetailResult> = object : Parcelable.Creator<GoodDetailResult> {
            override fun createFromParcel(source: Parcel): GoodDetailResult {
                return GoodDetailResult( source)
            }

            override fun newArray(size: Int): Array<GoodDetailResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
