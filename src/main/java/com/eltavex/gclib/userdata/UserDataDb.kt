/*
 * A Room database that holds the user's own data in five entity tables, with dates converted by
 * DateConverters. getInstance hands out one shared instance and builds it lazily under a lock.
 * Opening an older file runs each migration step in order up to version 7. clearInstance drops the
 * shared reference so that the next call builds a new one.
 */
package com.eltavex.gclib.userdata

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.eltavex.gclib.userdata.dao.FilterStatusDao
import com.eltavex.gclib.userdata.dao.PoiStatusDao
import com.eltavex.gclib.userdata.dao.RewardDao
import com.eltavex.gclib.userdata.dao.SettingsDao
import com.eltavex.gclib.userdata.dao.UserPoiDao
import com.eltavex.gclib.userdata.entities.FilterStatus
import com.eltavex.gclib.userdata.entities.PoiStatus
import com.eltavex.gclib.userdata.entities.Reward
import com.eltavex.gclib.userdata.entities.Setting
import com.eltavex.gclib.userdata.entities.UserPoi
import com.eltavex.gclib.userdata.migrations.MIGRATION_1_2
import com.eltavex.gclib.userdata.migrations.MIGRATION_2_3
import com.eltavex.gclib.userdata.migrations.MIGRATION_3_4
import com.eltavex.gclib.userdata.migrations.MIGRATION_4_5
import com.eltavex.gclib.userdata.migrations.MIGRATION_5_6
import com.eltavex.gclib.userdata.migrations.MIGRATION_6_7

@Database(entities = [PoiStatus::class, UserPoi::class, FilterStatus::class, Reward::class, Setting::class],
    version = 7,
)
@TypeConverters(DateConverters::class)
abstract class UserDataDb : RoomDatabase() {
    abstract fun poiStatusDao(): PoiStatusDao
    abstract fun filterStatusDao(): FilterStatusDao
    abstract fun userPoiDao(): UserPoiDao
    abstract fun rewardDao(): RewardDao
    abstract fun settingsDao(): SettingsDao

    companion object {
        private const val DATABASE_NAME = "user_data_db"

        /**
         * Volatile makes a write done inside the lock visible to threads that read INSTANCE
         * without taking it.
         */
        @Volatile
        private var INSTANCE: UserDataDb? = null

        fun getInstance(context: Context): UserDataDb {
            // The unlocked read is the fast path. The second check inside the lock stops two
            // threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                // The application context is used so that no Activity is kept alive by the
                // singleton.
                INSTANCE ?: buildDatabase(context.applicationContext)
                    .also { INSTANCE = it }
            }
        }

        /**
         * Only the reference is dropped. The database is not closed here.
         */
        fun clearInstance() {
            synchronized(this) {
                INSTANCE = null
            }
        }

        /**
         * An existing version 4 file runs 4→5, 5→6 and 6→7 in turn. Room fails to open a file with
         * no migration path from its version.
         */
        private fun buildDatabase(appContext: Context) =
            Room.databaseBuilder(appContext, UserDataDb::class.java, DATABASE_NAME)
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                )
                .build()
    }
}
