/*
 * Carries one goods record, with its prices, quantity, image paths, descriptive strings and a list
 * of CommodityItem entries, so it can be passed through Android Parcels. The Parcel constructor
 * and writeToParcel must handle the same 22 values in the same order, and CREATOR is the entry
 * point Android uses to rebuild an instance from that stream.
 */
package com.gartevan.repairrent.bean

import android.os.Parcel
import android.os.Parcelable

class Objs (
        val goodsNickname: String,
        val priceCoefficient: Double,
        val modifyStart: String,
        val commodityItems: List<CommodityItem>,
        val commodityType: String,
        val properties: String,
        val cid: String,
        val id: String,
        val  modifyEnd:String,
        val propertieNames: String,
        val price: Double,
        val shopPrice: Double,
        val thumbImg: String,
        val quantity: Int,
        val goodsDesc: String,
        val channel: String,
        val goodsTit: String,
        val goodsName: String,
        val commodityCode: String,
        val logoImg: String,
        val goodsType: String,
        val  albumImg:String): Parcelable{
    /**
     * Reads values in exactly the order writeToParcel writes them; inserting or reordering a field
     * in only one place shifts every later read onto the wrong value.
     */
    constructor(source: Parcel) : this(
    source.readString(),
    source.readDouble(),
    source.readString(),
    source.createTypedArrayList(CommodityItem.CREATOR),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readDouble(),
    source.readDouble(),
    source.readString(),
    source.readInt(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString())

    /**
     * Writes the 22 properties in constructor order: strings, doubles, one int for quantity and
     * one typed list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(goodsNickname)
        writeDouble(priceCoefficient)
        writeString(modifyStart)
        // writeTypedList pairs with createTypedArrayList(CommodityItem.CREATOR), so CommodityItem
        // must be Parcelable and expose a CREATOR.
        writeTypedList(commodityItems)
        writeString(commodityType)
        writeString(properties)
        writeString(cid)
        writeString(id)
        writeString(modifyEnd)
        writeString(propertieNames)
        writeDouble(price)
        writeDouble(shopPrice)
        writeString(thumbImg)
        writeInt(quantity)
        writeString(goodsDesc)
        writeString(channel)
        writeString(goodsTit)
        writeString(goodsName)
        writeString(commodityCode)
        writeString(logoImg)
        writeString(goodsType)
        writeString(albumImg)
    }

    /**
     * Zero marks the contents as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Objs> = object : Parcelable.Creator<Objs> {
            override fun createFromParcel(source: Parcel): Objs = Objs(source)
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<Objs?> = arrayOfNulls(size)
        }
    }
}
