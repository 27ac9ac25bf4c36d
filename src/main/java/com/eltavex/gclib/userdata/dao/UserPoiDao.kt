/*
 * Reads, adds, changes and removes the user's own POIs. update and delete find the row by the
 * entity's primary key, so they need a UserPoi that was read from the table.
 */
package com.eltavex.gclib.userdata.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.eltavex.gclib.userdata.entities.UserPoi

@Dao
interface UserPoiDao {
    @Query("SELECT * FROM UserPoi")
    fun getAll(): LiveData<List<UserPoi>>

    @Insert
    fun insert(userPoi: UserPoi)

    @Update
    fun update(userPoi: UserPoi)

    @Delete
    fun delete(userPoi: UserPoi)
}
