/*
 * Binds a section header row that shows the product's display text and its sold/limit count.
 * Unlike data rows, it sets no click handlers, so the listener goes unused.
 */
package br.com.bratavex.photobook.sales

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.bratavex.model.Product
import br.com.bratavex.photobook.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
            item: Product,
            updateListener: (Product, Int) -> Unit,
    ) {
        itemView.findViewById<TextView>(R.id.txtHeaderName).text = item.display
        itemView.findViewById<TextView>(R.id.txtHeaderCount).text = "${item.countSold}/${item.limitAvailable}"
    }

}
