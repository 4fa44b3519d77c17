/*
 * Product is a Room entity that can also pass between Android components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same field order (id, display, description,
 * price, hasDiscount, limitAvailable, countSold), since the parcel stores no field names. The type
 * field, which Room ignores, is not parcelled either, so a copy read back has type 0.
 */
package br.com.bratavex.model

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class Product(
        @PrimaryKey val id: Long = 0,
        var display: String = "",           // nome no catalogo
        val description: String  = "",      // ofertas descrição
        val price: Double = 0.0,            // valor original
        val hasDiscount: Boolean = false,  // possui oferta
        val limitAvailable: Long = 0,      // quantidade limite pra compra
        var countSold: Long = 0            // quantas cliente compraram
) : Parcelable {


    @Ignore()
    var type = 0


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(display)
        parcel.writeString(description)
        parcel.writeDouble(price)
        // The flag is stored as an int, 1 for true and 0 for false, and reading treats any
        // non-zero value as true.
        parcel.writeInt(if (hasDiscount) 1 else 0)
        parcel.writeLong(limitAvailable)
        parcel.writeLong(countSold)
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
