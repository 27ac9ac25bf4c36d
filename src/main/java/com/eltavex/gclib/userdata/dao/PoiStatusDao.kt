/*
 * Reads every map POI's completed flag as LiveData; insert replaces any row with the same id, so
 * toggling a POI updates its row.
 */
package com.eltavex.gclib.userdata.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eltavex.gclib.userdata.entities.PoiStatus

@Dao
interface PoiStatusDao {
    @Query("SELECT * FROM PoiStatus")
    fun getAll(): LiveData<List<PoiStatus>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(poiStatus: PoiStatus)
}
