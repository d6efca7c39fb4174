/*
 * Response envelope made Parcelable: the Parcel constructor reads fields in the exact order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

data class GoodDetail(
        val sign: String,
        val result: GoodDetailResult,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order, since a shift would silently swap same-typed ints
     * or strings such as pageNo and pageSize.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<GoodDetailResult>(GoodDetailResult::class.java.classLoader),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            1 == source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(sign)
        writeParcelable(result, 0)
        writeInt(pageNo)
        writeString(imgSrc)
        writeInt(pageSize)
        writeInt(rowCount)
        writeString(code)
        // The flag is written as 1 or 0, and the constructor treats only 1 as true.
        writeInt((if (success) 1 else 0))
        writeString(msg)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which the Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoodDetail> = object : Parcelable.Creator<GoodDetail> {
            override fun createFromParcel(source: Parcel): GoodDetail = GoodDetail(source)
            override fun newArray(size: Int): Array<GoodDetail?> = arrayOfNulls(size)
        }
    }
}
