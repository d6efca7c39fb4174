/*
 * Carries eight string fields describing a service offer and flattens them into a Parcel and back
 * again. The Parcel constructor reads the strings in exactly the order that writeToParcel writes
 * them. Adding or reordering a field therefore means changing both places together.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

data class ServiceProps(
    val vno: String,
    val serviceDesc: String,
    val serviceInstalmentPrice: String,
    val commodityItemId: String,
    val serviceFullAmount: String,
    val serviceInstalmentPrice_name: String,
    val serviceFullAmount_name: String,
    val serviceName: String
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Naming the companion CREATOR turns it into the static CREATOR field that Parcelable readers
     * look up.
     */
    companion object CREATOR : Parcelable.Creator<ServiceProps> {
        override fun createFromParcel(parcel: Parcel): ServiceProps = ServiceProps(parcel)

        override fun newArray(size: Int): Array<ServiceProps?> = arrayOfNulls(size)
    }

    override
    fun describeContents(): Int = 0

    override
    fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(vno)
        writeString(serviceDesc)
        writeString(serviceInstalmentPrice)
        writeString(commodityItemId)
        writeString(serviceFullAmount)
        writeString(serviceInstalmentPrice_name)
        writeString(serviceFullAmount_name)
        writeString(serviceName)
        // The trailing Unit makes the with block return Unit, matching writeToParcel's declared
        // return type.
        Unit
    }
}
