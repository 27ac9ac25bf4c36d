/*
 * Lets Room keep Date values as Long epoch milliseconds; null stays null in both directions.
 */
package com.eltavex.gclib.userdata

import androidx.room.TypeConverter
import java.util.Date

class DateConverters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
