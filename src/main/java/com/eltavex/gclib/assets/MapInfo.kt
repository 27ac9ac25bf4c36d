/*
 * Describes where one map's data and tiles live, along with its tile size and maximum zoom. It is
 * Parcelable: the five fields are written and read back in the same fixed order.
 */
package com.eltavex.gclib.assets

import android.os.Parcel
import android.os.Parcelable

data class MapInfo(
    val name: String,
    val dataPath: String,
    val maxScale: Float,
    val tileSize: Int,
    val tilePath: String,
) : Parcelable {
    /**
     * Reads must match writeToParcel's order: name, dataPath, maxScale, tileSize, tilePath. A null
     * string comes back as empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dataPath)
        parcel.writeFloat(maxScale)
        parcel.writeInt(tileSize)
        parcel.writeString(tilePath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MapInfo> {
        override fun createFromParcel(parcel: Parcel): MapInfo = MapInfo(parcel)

        override fun newArray(size: Int): Array<MapInfo?> = arrayOfNulls(size)
    }
}
