/*
 * Room migration from schema version 6 to 7 that adds the UserPoi table.
 */
package com.eltavex.gclib.userdata.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_6_7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Columns match UserPoi's fields, with the Boolean completed kept as INTEGER.
        database.execSQL("CREATE TABLE IF NOT EXISTS `UserPoi` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `map` TEXT NOT NULL, `x` REAL NOT NULL, `y` REAL NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `completed` INTEGER NOT NULL)")
    }
}
