package com.eltavex.gclib.userdata.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One rewarded ad watched, with the time its reward was earned.
 */
@Entity
data class Reward(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: Date,
)
