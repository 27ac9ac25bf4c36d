/*
 * Lazily builds a Room database from the supplied factory, caches it, and rebuilds it once it is
 * found closed; access is serialized on this manager's monitor, with Crashlytics breadcrumbs.
 */
package com.eltavex.gclib.utils

import androidx.room.RoomDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DatabaseManager<T : RoomDatabase>(
    val getInstance: () -> T,
    val clearInstance: () -> Unit,
) {
    private var db: T? = null

    fun getDatabase(): T {
        FirebaseCrashlytics.getInstance().log("getDatabase")
        synchronized(this) {
            FirebaseCrashlytics.getInstance().log("getDatabase - synchronized")
            // Reopen when there is no instance yet or the previous one was closed
            if (db == null || !db!!.isOpen) {
                openDatabase()
            }
            return db!!
        }
    }

    private fun openDatabase() {
        FirebaseCrashlytics.getInstance().log("openDatabase")
        // The lock on the same monitor is re-entrant, so calling this from getDatabase cannot
        // deadlock.
        synchronized(this) {
            FirebaseCrashlytics.getInstance().log("openDatabase - synchronized")
            db = getInstance();
        }
    }
}
