/*
 * Drives a sales list in a RecyclerView, where each product's type field picks the kind of row.
 * getItemViewType reads that type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts the holder back, so all three must agree on the numbering or a cast
 * fails. Type-1 rows also stay pinned at the top through the sticky-header interfaces, and user
 * actions flow out through updateListener.
 */
package br.com.bratavex.photobook.sales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.bratavex.model.Product
import br.com.bratavex.photobook.R
import br.com.bratavex.photobook.databinding.CellVendaBinding
import br.com.bratavex.photobook.databinding.DividerVendaBinding
import br.com.bratavex.photobook.databinding.FooterVendaBinding
import br.com.bratavex.photobook.databinding.HeaderVendaBinding
import br.com.bratavex.utils.FodraUtils
import com.jay.widget.StickyHeaders

// View types: 1 = header, 2 = footer, 3 = divider, anything else = data cell
class SalesAdapter(
        private val values: MutableList<Product> = mutableListOf(),
        private val updateListener: (Product, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaders, StickyHeaders.ViewSetup {

    private var headerTopPadding: Int = 0
    private var headerBottomPadding: Int = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Paddings are computed once the adapter is attached and a context exists: 16dp top and
        // 4dp bottom, converted to pixels.
        headerTopPadding  = FodraUtils.convertDpToPixel(recyclerView.context, 16f)
        headerBottomPadding  = FodraUtils.convertDpToPixel(recyclerView.context, 4f)
    }

    override fun getItemCount(): Int = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                val binding = HeaderVendaBinding.inflate(LayoutInflater.from(parent.context))
                HeaderViewHolder(binding.root)
            }
            2 -> {
                val binding = FooterVendaBinding.inflate(LayoutInflater.from(parent.context))
                FooterViewHolder(binding.root)
            }
            3 -> {
                val binding = DividerVendaBinding.inflate(LayoutInflater.from(parent.context))
                DividerViewHolder(binding.root)
            }
            else -> {
                val binding = CellVendaBinding.inflate(LayoutInflater.from(parent.context))
                DataViewHolder(binding.root)
            }
        }

    /**
     * The item id is the hash of the product's id, widened to Long.
     */
    override fun getItemId(position: Int): Long =
            values[position].id.hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]
        when (holder.itemViewType) {
            1 -> (holder as HeaderViewHolder).bind(item, updateListener)
            2 -> (holder as FooterViewHolder).bind(item, updateListener)
            3 -> (holder as DividerViewHolder).bind()
            else -> (holder as DataViewHolder).bind(item, updateListener)
        }
    }

    /**
     * Copies only the sold count into the stored product at index and redraws that one row. The
     * index must be within the current list or the lookup throws.
     */
    fun update(item: Product, index: Int) {
        values[index].countSold = item.countSold
        notifyItemChanged(index)
    }

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
     */
    fun add(items: List<Product>) {
        values.clear()
        values.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return values[position].type
    }

    /**
     * Only type-1 rows pin to the top while scrolling.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return values[position].type == 1
    }

    /**
     * Colours the pinned header's background. The header's root view must be a RelativeLayout or
     * the cast fails.
     */
    override fun setupStickyHeaderView(view: View?) {
        view?.let {
            (view as RelativeLayout).setBackgroundColor(ContextCompat.getColor(view.context, R.color.neutralMiddle))
        }
    }

    override fun teardownStickyHeaderView(view: View?) {
    }
}
