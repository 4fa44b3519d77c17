/*
 * Keeps one AppDatabase built by init, upgrading version 1 files through MIGRATION_1_2; calling
 * get before init throws.
 */
package br.com.bratavex.db.room

import android.app.Application

import androidx.room.Room

object Database {

    private lateinit var database: AppDatabase

    fun init(app: Application) {
        database = Room.databaseBuilder(app, AppDatabase::class.java, "app-database.db")
                .addMigrations(MIGRATION_1_2)
                .build()
    }

    fun get() = database
}
