/*
 * Moves version 4 to 5 without any SQL, giving Room an upgrade path across that step.
 */
package com.eltavex.gclib.userdata.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_4_5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Version 5 changed no schema.
    }
}
