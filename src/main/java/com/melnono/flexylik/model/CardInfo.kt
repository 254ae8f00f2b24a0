/*
 * Holds one scanned card and lets it travel in a Parcel, so it can be passed between Android
 * components.
 */
package com.melnono.flexylik.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A scanned recharge card. The serial number is empty in ticket mode.
 */
data class CardInfo(
    val id: String,
    val voucherNumber: String,
    val serialNumber: String,
    val timestamp: Long,
    val imageUri: String = ""
) : Parcelable {
    /**
     * Fields are read in the exact order writeToParcel writes them; a null string read back fails
     * on !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!
    )

    /**
     * Only emptiness is checked, not the format.
     */
    fun hasValidVoucherNumber(): Boolean = voucherNumber.isNotEmpty()

    fun hasValidSerialNumber(): Boolean = serialNumber.isNotEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(voucherNumber)
        parcel.writeString(serialNumber)
        parcel.writeLong(timestamp)
        parcel.writeString(imageUri)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<CardInfo> {
        override fun createFromParcel(parcel: Parcel): CardInfo = CardInfo(parcel)

        override fun newArray(size: Int): Array<CardInfo?> = arrayOfNulls(size)
    }
}
