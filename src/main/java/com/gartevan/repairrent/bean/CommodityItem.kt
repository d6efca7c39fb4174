/*
 * Goods-item record that Android can pass between components as a Parcelable. writeToParcel
 * flattens the twelve fields into a Parcel, and CREATOR rebuilds an item through the secondary
 * constructor, which must read them in exactly the same order and with the same types.
 */
package com.gartevan.repairrent.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CommodityItem(
    var id:String,
    var propertieNames:String,
    var price: Double,
    var serviceInstalmentPrice: Double,
    var shopPrice: Double,
    var salesNum: Int,
    var serviceFullAmount: Double,
    var goodsCode:String,
    var goodsSn:String,
    var properties:String,
    var commodityId:String,
    var serviceName:String
):Parcelable {
    /**
     * Each read mirrors the matching write. The !! throws if a string slot holds null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readInt(),
        source.readDouble(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(propertieNames)
        dest.writeDouble(price)
        dest.writeDouble(serviceInstalmentPrice)
        dest.writeDouble(shopPrice)
        dest.writeInt(salesNum)
        dest.writeDouble(serviceFullAmount)
        dest.writeString(goodsCode)
        dest.writeString(goodsSn)
        dest.writeString(properties)
        dest.writeString(commodityId)
        dest.writeString(serviceName)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommodityItem> = object : Parcelable.Creator<CommodityItem> {
            override fun createFromParcel(source: Parcel): CommodityItem {
                return CommodityItem(source)
            }

            override fun newArray(size: Int): Array<CommodityItem?> {
                // Returns an empty array for the caller to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
