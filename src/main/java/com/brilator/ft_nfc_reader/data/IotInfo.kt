/*
 * Carries a device's iotId, productKey and nickName, all nullable, through a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, since Parcel values are
 * read back by position.
 */
package com.brilator.ft_nfc_reader.data

import android.os.Parcel
import android.os.Parcelable

class IotInfo() : Parcelable {
    var iotId: String? = null
    var productKey: String? = null
    var nickName:String? = null
    constructor(parcel: Parcel) : this() {
        iotId = parcel.readString()
        productKey = parcel.readString()
        nickName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iotId)
        parcel.writeString(productKey)
        parcel.writeString(nickName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<IotInfo> {
        override fun createFromParcel(parcel: Parcel): IotInfo {
            return IotInfo(parcel)
        }

        override fun newArray(size: Int): Array<IotInfo?> {
            return arrayOfNulls(size)
        }
    }
}
