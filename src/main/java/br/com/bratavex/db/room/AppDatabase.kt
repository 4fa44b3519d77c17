/*
 * Room database holding the Product table at schema version 2, accessed through ProductDao.
 */
package br.com.bratavex.db.room

import androidx.room.Database
import androidx.room.RoomDatabase

import br.com.bratavex.model.Product

@Database(entities = [Product::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
}
