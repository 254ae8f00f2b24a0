/*
 * Holds a named set of scanned cards with an id, creation time, category labels and upload flag,
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor mirror each other field by field, and CREATOR rebuilds the object from a Parcel. The
 * date helpers format the timestamp using the device's default locale.
 */
package com.melnono.flexylik.model

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

data class ScanSession(
    val id: String = UUID.randomUUID().toString(),
    var name: String = "Scan Session",
    val timestamp: Long = System.currentTimeMillis(),
    val cards: List<CardInfo> = emptyList(),
    val category: String = "",
    val subcategory: String = "",
    var isUploaded: Boolean = false
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later read. The !! calls throw if a string slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        mutableListOf<CardInfo>().apply {
            // The card count is written before the cards, so a count of zero yields an empty list.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(CardInfo.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeLong(timestamp)
        parcel.writeInt(cards.size)
        cards.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(category)
        parcel.writeString(subcategory)
        // Stores the boolean as 1 or 0; the reading constructor treats any nonzero value as true.
        parcel.writeInt(if (isUploaded) 1 else 0)
    }

    fun getFormattedDate(): String {
        val date = Date(timestamp)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    fun getFormattedTime(): String {
        val date = Date(timestamp)
        return SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date)
    }

    fun getCardCount(): Int {
        return cards.size
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanSession> {
            override fun createFromParcel(parcel: Parcel): ScanSession {
                return ScanSession(parcel)
            }

            override fun newArray(size: Int): Array<ScanSession?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns "Scan session " followed by the date and the time to the minute, formatted in
         * the device locale.
         */
        fun generateDefaultName(timestamp: Long): String {
            val date = Date(timestamp)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            return "Scan session ${format.format(date)}"
        }
    }
}
