/*
 * Upgrades version 1 to 2 by adding the FilterStatus table. Its columns must match the entity, or
 * Room rejects the opened database.
 */
package com.eltavex.gclib.userdata.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_1_2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `FilterStatus` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    }
}
