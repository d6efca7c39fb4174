/*
 * Holds the user's address list response. Only the nested row is Parcelable, so a single address
 * can travel in an Intent, but the whole response cannot.
 */
package com.gartevan.repairrent.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The user's addresses from user.address.list.
 */
data class AddressBean(
    var result: List<Result>,
    var success: Boolean,
    var msg: String
) {
    /**
     * One address. isDefault is "Y" for the default address. Parcelable, so it can be handed to
     * EditAddActivity under the extra "result".
     */
    @SuppressLint("ParcelCreator")
    data class Result(
        var id: String?,
        var address: String?,
        var receiver: String?,
        var mobile: String?,
        var province: String?,
        var city: String?,
        var district: String?,
        var isDefault: String?
    ) : Parcelable {
        /**
         * Reads must follow the exact order of writeToParcel.
         */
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
         * Writes all eight fields as strings. A null field is written as null and read back as
         * null, which the nullable properties accept. A new field must be added here and in the
         * Parcel constructor at the same position.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(address)
            dest.writeString(receiver)
            dest.writeString(mobile)
            dest.writeString(province)
            dest.writeString(city)
            dest.writeString(district)
            dest.writeString(isDefault)
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(source: Parcel): Result {
                    return Result(source)
                }

                // Returns an array of nulls of the requested size for the framework to fill.
                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
