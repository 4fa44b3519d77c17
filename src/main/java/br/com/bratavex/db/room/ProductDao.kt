package br.com.bratavex.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import br.com.bratavex.model.Product

@Dao
interface ProductDao {
    @Query("SELECT * FROM product")
    fun getAll(): List<Product>

    /**
     * An empty array matches no rows.
     */
    @Query("SELECT * FROM product WHERE id IN (:productIds)")
    fun loadAllByIds(productIds: IntArray): List<Product>

    /**
     * LIKE matches by pattern, so % and _ in name act as wildcards. SQLite compares ASCII letters
     * ignoring case. A name that matches no row gives null.
     */
    @Query("SELECT * FROM product WHERE display Like :name LIMIT 1")
    fun findByName(name: String): Product?

    @Insert
    fun insert(product: Product)

    @Insert
    fun insertAll(products: List<Product>)

    @Delete
    fun delete(product: Product)

    @Query("DELETE FROM product")
    fun clear()

    @Update
    fun update(product: Product)
}
