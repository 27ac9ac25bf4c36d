/*
 * Moves version 5 to 6 without any SQL, giving Room an upgrade path across that step.
 */
package com.eltavex.gclib.userdata.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_5_6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Version 6 changed no schema.
    }
}
