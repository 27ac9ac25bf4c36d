package com.eltavex.gclib.userdata.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is one of the keys in Settings.
 */
@Entity
data class Setting(
    @PrimaryKey val id: String,
    val value: String,
)
