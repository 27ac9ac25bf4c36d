/*
 * Reads every Setting as LiveData and saves lists of them, replacing any row whose key already
 * exists.
 */
package com.eltavex.gclib.userdata.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eltavex.gclib.userdata.entities.Setting

@Dao
interface SettingsDao {
    @Query("SELECT * FROM Setting")
    fun getAll(): LiveData<List<Setting>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: List<Setting>)
}
