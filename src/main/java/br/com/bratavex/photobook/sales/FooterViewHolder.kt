/*
 * Holds a footer row whose root view is itself a TextView showing the product's display text. bind
 * ignores the listener.
 */
package br.com.bratavex.photobook.sales

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.bratavex.model.Product

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
            item: Product,
            updateListener: (Product, Int) -> Unit,
    ) {
        (itemView as TextView).text = item.display
    }

}
