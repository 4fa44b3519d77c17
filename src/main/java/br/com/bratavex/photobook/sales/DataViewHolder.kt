/*
 * Binds one sales product row. It shows the product's name and a sold/limit count, and sends add,
 * remove and whole-row taps to the caller's listener with the matching action code.
 */
package br.com.bratavex.photobook.sales

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.bratavex.model.Product
import br.com.bratavex.photobook.Action
import br.com.bratavex.photobook.R
import com.google.android.material.button.MaterialButton

class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
            item: Product,
            updateListener: (Product, Int) -> Unit,
    ) {
        itemView.findViewById<TextView>(R.id.txtName).text = item.display
        // The count reads as sold over limit, so 3 sold of 10 available shows "3/10".
        itemView.findViewById<TextView>(R.id.txtCount).text = "${item.countSold}/${item.limitAvailable}"
        itemView.findViewById<MaterialButton>(R.id.mbAddItem).setOnClickListener { updateListener(item, Action.ADD) }
        itemView.findViewById<MaterialButton>(R.id.mbRemoveItem).setOnClickListener { updateListener(item, Action.REMOVE) }
        itemView.setOnClickListener { updateListener(item, Action.CLICK) }
    }

}
