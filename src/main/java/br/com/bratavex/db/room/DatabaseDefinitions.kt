package br.com.bratavex.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.google.firebase.crashlytics.FirebaseCrashlytics

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // An exception from the rename is recorded and rethrown, so Room does not open a table
        // that kept the old column.
        try {
            database.execSQL("ALTER TABLE Product RENAME COLUMN name TO display");
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw e
        }
    }
}
