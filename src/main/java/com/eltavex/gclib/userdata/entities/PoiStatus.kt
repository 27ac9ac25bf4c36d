package com.eltavex.gclib.userdata.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A map POI marked completed or not, keyed by the POI's id.
 */
@Entity
data class PoiStatus(
    @PrimaryKey val id: String,
    val completed: Boolean,
)
