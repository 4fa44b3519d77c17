/*
 * Holds a divider row that has nothing to bind, so bind() does no work.
 */
package br.com.bratavex.photobook.sales

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {

    }

}
