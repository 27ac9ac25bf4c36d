/*
 * getNewest emits the latest-dated Reward, or null for an empty table; each insert adds a new row.
 */
package com.eltavex.gclib.userdata.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.eltavex.gclib.userdata.entities.Reward

@Dao
interface RewardDao {
    @Query("SELECT * FROM Reward ORDER BY date DESC LIMIT 1")
    fun getNewest(): LiveData<Reward?>

    @Insert
    fun insert(reward: Reward)
}
