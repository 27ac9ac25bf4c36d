/*
 * Builds a version-one user data database by hand and opens it through UserDataViewModel. It
 * checks that the old row survives the upgrade, and that filter and reward writes reach the view
 * model's LiveData.
 */
package com.eltavex.gclib

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import com.eltavex.gcfc6.awaitUntil
import com.eltavex.gcfc6.closeUserData
import com.eltavex.gclib.userdata.UserDataViewModel
import com.eltavex.gclib.userdata.entities.FilterStatus
import com.eltavex.gclib.userdata.entities.PoiStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDataTest {

    private val application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = closeUserData()

    /**
     * An empty forever-observer keeps the LiveData active so that it loads; the returned function
     * reads its current value each time awaitUntil polls.
     */
    private fun <T> LiveData<T>.latest(): () -> T? {
        observeForever { }
        return { value }
    }

    @Test
    fun upgradesVersionOneAndWritesReachLiveData() {
        val file = application.getDatabasePath("user_data_db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `PoiStatus` (`id` TEXT NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO PoiStatus VALUES ('yara-1', 1)")
            // Setting the version to 1 makes Room see an old schema version when the view model
            // opens this file, so Room must upgrade it.
            db.version = 1
        }

        val userData = UserDataViewModel(application)
        val poiStatuses = userData.poiStatusList.latest()
        val filterStatuses = userData.filterStatusList.latest()
        val userPois = userData.userPoiList.latest()
        val reward = userData.newestReward.latest()
        awaitUntil { poiStatuses() == listOf(PoiStatus("yara-1", true)) && userPois() == listOf<Any>() }

        userData.setFilterStatuses(listOf(FilterStatus("camp", false)))
        userData.addReward()
        awaitUntil { filterStatuses() == listOf(FilterStatus("camp", false)) && reward() != null }
        // The reward table starts empty, so the first reward gets id 1.
        assertEquals(1L, reward()!!.id)
    }
}
