/*
 * Wraps the Room database behind DatabaseManager. Each table is exposed as a LiveData query made
 * once at construction. Every change goes through write, which queues the DAO call on one executor
 * shared by all instances, so it runs off the main thread and after the writes queued before it.
 * Callers never wait for a write: its effect shows up later through the LiveData.
 */
package com.eltavex.gclib.userdata

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.eltavex.gclib.userdata.entities.FilterStatus
import com.eltavex.gclib.userdata.entities.PoiStatus
import com.eltavex.gclib.userdata.entities.Reward
import com.eltavex.gclib.userdata.entities.Setting
import com.eltavex.gclib.userdata.entities.UserPoi
import com.eltavex.gclib.utils.DatabaseManager
import java.util.Date
import java.util.concurrent.Executors

/**
 * Reads come as LiveData; writes run in order on one background thread.
 */
class UserDataViewModel(application: Application) {

    private val databaseManager = DatabaseManager({ UserDataDb.getInstance(application) }, UserDataDb::clearInstance)

    private val database = databaseManager.getDatabase()

    val poiStatusList: LiveData<List<PoiStatus>> = database.poiStatusDao().getAll()
    val filterStatusList: LiveData<List<FilterStatus>> = database.filterStatusDao().getAll()
    val userPoiList: LiveData<List<UserPoi>> = database.userPoiDao().getAll()
    val settings: LiveData<List<Setting>> = database.settingsDao().getAll()
    val newestReward: LiveData<Reward?> = database.rewardDao().getNewest()

    /**
     * Filters the full settings list, so it emits on any settings change, and emits null while no
     * row has this key.
     */
    fun getSetting(key: String): LiveData<Setting?> =
        Transformations.map(settings) { settings -> settings.firstOrNull { it.id == key } }

    /**
     * REPLACE in PoiStatusDao makes this an upsert, keeping one row per POI id.
     */
    fun setPoiCompleted(id: String, completed: Boolean) = write { poiStatusDao().insert(PoiStatus(id, completed)) }

    fun setFilterStatuses(filterStatuses: List<FilterStatus>) = write { filterStatusDao().insert(filterStatuses) }

    fun saveSettings(settings: List<Setting>) = write { settingsDao().insert(settings) }

    fun insertUserPoi(userPoi: UserPoi) = write { userPoiDao().insert(userPoi) }

    fun updateUserPoi(userPoi: UserPoi) = write { userPoiDao().update(userPoi) }

    fun deleteUserPoi(userPoi: UserPoi) = write { userPoiDao().delete(userPoi) }

    /**
     * Date() runs when the queued write executes, not when addReward is called.
     */
    fun addReward() = write { rewardDao().insert(Reward(date = Date())) }

    /**
     * Calls getDatabase for each write instead of using the database field.
     */
    private fun write(block: UserDataDb.() -> Unit) = executor.execute { databaseManager.getDatabase().block() }

    companion object {
        /**
         * One thread for every instance, so that writes keep their order across activities.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
}
