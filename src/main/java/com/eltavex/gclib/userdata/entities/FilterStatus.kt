package com.eltavex.gclib.userdata.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A POI type shown (status true) or hidden, keyed by the type's id.
 */
@Entity
data class FilterStatus(
    @PrimaryKey val id: String,
    val status: Boolean,
)
