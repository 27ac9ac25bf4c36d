/*
 * Stores the filter panel's choice for each type. insert replaces any row whose id already exists,
 * so saving every type again works as an upsert.
 */
package com.eltavex.gclib.userdata.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eltavex.gclib.userdata.entities.FilterStatus

@Dao
interface FilterStatusDao {
    @Query("SELECT * FROM FilterStatus")
    fun getAll(): LiveData<List<FilterStatus>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(filterStatuses: List<FilterStatus>)
}
