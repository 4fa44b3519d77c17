/*
 * Shows the products passed in the launching intent as a list split into a discounted group and a
 * non-discounted group, lets the user add or remove sold units, and keeps running money totals in
 * a bottom sheet footer. onCreate sets up the toolbar and footer, then loadData sorts the products
 * and restores sold counts from the Room product table when the same order is still active. It
 * then rewrites that table and builds the flat row list, with header and separator rows, for
 * SalesAdapter. Each adapter event comes back through invoke, which changes a count, refreshes
 * totals via updateValues, saves the product and schedules a delayed send of sales data.
 */
package br.com.bratavex.photobook.sales

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import androidx.recyclerview.widget.RecyclerView

import br.com.bratavex.db.ControllerDB
import br.com.bratavex.db.room.Database
import br.com.bratavex.db.room.ProductDao
import br.com.bratavex.model.Product
import br.com.bratavex.photobook.Action
import br.com.bratavex.photobook.ProdutosNota
import br.com.bratavex.photobook.R
import br.com.bratavex.photobook.databinding.ActivitySalesBinding
import br.com.bratavex.utils.FodraUtils
import br.com.bratavex.view.Utils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jay.widget.StickyHeadersLinearLayoutManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The activity is itself the (Product, Int) callback handed to SalesAdapter, so row clicks and
 * plus/minus actions arrive in invoke.
 */
class Sales : AppCompatActivity(), (Product, Int) -> Unit {

    private lateinit var binding: ActivitySalesBinding
    internal lateinit var productsAdapter: SalesAdapter
    private val productDao = Database.get().productDao()
    /**
     * Flat list the adapter shows: header rows, product rows and an optional separator, rebuilt by
     * loadData.
     */
    internal val productList = mutableListOf<Product>()
    /**
     * The two lists hold the products split by hasDiscount; totals, header counts and the stored
     * table are computed from these lists, not from productList.
     */
    internal val listWithDiscount = mutableListOf<Product>()
    internal val listWithoutDiscount = mutableListOf<Product>()
    /**
     * Each pair holds a header's row position and the header object; it stays null when its group
     * is empty, so updateValues then skips it.
     */
    private var withDiscountHeader: Pair<Int, Product>? = null
    private var withoutDiscountHeader: Pair<Int, Product>? = null


    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySalesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(this)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }

        createUserInterface()

        loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * commit writes synchronously before returning; shouldLoadClearList calls this on the IO
     * dispatcher.
     */
    private fun updateLastOrder(idVenda: String) {
        getPreferences(Context.MODE_PRIVATE)?.edit()?.apply {
            putString(SHARED_KEY_LAST_ORDER, idVenda)
            commit()
        }
    }

    /**
     * Returns true when there is no active order data, or when the stored order number differs
     * from the active one, in which case the new number is saved. Example: stored "120", active
     * "121" gives true and stores "121", so the next launch with "121" gives false. Returns false
     * when getPreferences yields null.
     */
    internal fun shouldLoadClearList(): Boolean {

        return getPreferences(Context.MODE_PRIVATE)?.run{
            val idVenda = ControllerDB.DadosNotaAtiva()
                ?.getJSONObject("NOTA")?.getString("NUMERONOTA") ?: return true

            val lastId = getString(SHARED_KEY_LAST_ORDER, "")

            val shouldClear = lastId != idVenda

            if (shouldClear) {
                updateLastOrder(idVenda)
            }

            shouldClear
        } ?: false
    }

    /**
     * runBlocking holds the calling main thread until the IO block finishes; the view updates are
     * posted with runOnUiThread and run after it returns.
     */
    private fun loadData() {
        runBlocking {
            listWithDiscount.clear()
            listWithoutDiscount.clear()
            var totalWithDiscount = 0L
            var totalWithoutDiscount = 0L
            // When extras exist, the product list under EXTRA_PRODUCTS must be present, or the
            // non-null assertion throws. Each group's summed limitAvailable becomes its header's
            // first countSold.
            intent.extras?.let { extras ->
                extras.getParcelableArrayList<Product>(EXTRA_PRODUCTS)!!.forEach {
                    if (it.hasDiscount) {
                        listWithDiscount.add(it)
                        totalWithDiscount += it.limitAvailable
                    } else {
                        listWithoutDiscount.add(it)
                        totalWithoutDiscount += it.limitAvailable
                    }
                }
            }
            withContext(Dispatchers.IO) {
                // Stored counts are copied onto products with matching ids only for the same
                // order, so counts survive reopening the screen; for a new order the intent's
                // counts are kept.
                if (!shouldLoadClearList()) {
                    productDao.getAll().forEach {
                        listWithDiscount.firstOrNull { item -> item.id == it.id }?.also { product ->
                            product.countSold = it.countSold
                        }
                        listWithoutDiscount.firstOrNull { item -> item.id == it.id }?.also { product ->
                            product.countSold = it.countSold
                        }
                    }
                }
                // Rewrites the table from the current lists, so rows from a previous order are
                // dropped.
                updateLocalValues()
                productList.clear()
                // The discounted header, when present, is always the first row, which is why its
                // position is fixed at 0.
                if (listWithDiscount.size > 0) {
                    Product(
                        id = -1,
                        display = getString(R.string.with_discount),
                        description = "",
                        price = 0.00,
                        hasDiscount = true,
                        countSold = totalWithDiscount,
                        limitAvailable = 0
                    ).apply {
                        // group header row
                        type = 1
                        productList.add(this)
                        productList.addAll(listWithDiscount)
                        withDiscountHeader = Pair(0, this)
                    }
                }
                // The separator row is added only when both groups have products.
                if (listWithDiscount.size > 0 && listWithoutDiscount.size > 0) {
                    productList.add(Product(-99, "").apply {
                        // separator row
                        type = 3
                    })
                }
                if (listWithoutDiscount.size > 0) {
                    Product(
                        id = -3,
                        display = getString(R.string.without_discount),
                        description = "",
                        price = 0.00,
                        hasDiscount = false,
                        countSold = totalWithoutDiscount,
                        limitAvailable = 0
                    ).apply {
                        // group header row
                        type = 1
                        productList.add(this)
                        productList.addAll(listWithoutDiscount)
                        // The position is looked up because it depends on the first group.
                        // Example: with two discounted products the rows are header 0, products 1
                        // and 2, separator 3, so this header lands at 4.
                        withoutDiscountHeader = Pair(productList.indexOf(this), this)
                    }
                }
                // Views must be touched on the main thread; this block is posted from the IO
                // thread.
                runOnUiThread {
                    if (productList.isEmpty()) {
                        binding.content.txtNoItemsToDisplay.visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvProducts).visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(R.id.rvProducts).visibility = View.VISIBLE
                        // The adapter is created only for a non-empty list; otherwise the empty
                        // message replaces the list.
                        productsAdapter = SalesAdapter(productList, this@Sales)
                        findViewById<RecyclerView>(R.id.rvProducts).apply {
                            layoutManager = StickyHeadersLinearLayoutManager<SalesAdapter>(this@Sales)
                            adapter = productsAdapter
                        }
                    }
                    updateValues()
                }
            }
        }
    }

    /**
     * Each call cancels any pending send and reposts it, so a burst of taps produces one send two
     * seconds after the last tap. The handler runs on the main looper and carries only this task.
     */
    private fun agendarEnvio() {
        Log.d("AQUI","AQUI")
        if(timerEnvio == null){
            timerEnvio =  Handler(Looper.getMainLooper())
        }else{
            timerEnvio!!.removeCallbacksAndMessages(null)
        }
        timerEnvio!!.postDelayed({
            Log.d("mandando...","mandando...")
            // The pending-send flag is set before the sales data is sent.
            ControllerDB.MarcarEnvioPendente(true)
            ProdutosNota.enviarDadosVendas()
        }, 2000L)
    }
    private var timerEnvio: Handler?= null

    /**
     * The clear and both inserts run in one transaction, so they commit together.
     */
    internal fun updateLocalValues() {
        Database.get().runInTransaction {
            productDao.clear()
            productDao.insertAll(listWithDiscount)
            productDao.insertAll(listWithoutDiscount)
        }
    }

    private fun createUserInterface() {
        // The footer starts hidden; while it slides, the offset from 0 to 1 turns the arrow icon
        // from 0 to 180 degrees.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.root.findViewById(R.id.footer)).apply {
            state = BottomSheetBehavior.STATE_HIDDEN

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    binding.root.findViewById<ImageView>(R.id.ivTotal).rotation = 180 * slideOffset
                }

            })
        }
        val bgd = Utils.createRoundedBackground(Utils.dpToPixels(this, 60), this, Color.WHITE)
        binding.root.findViewById<TextView>(R.id.txtNetTotalValue).background = bgd

        binding.root.findViewById<TextView>(R.id.txtTotalValue).setOnClickListener {
            showHideTotal()
        }

        binding.root.findViewById<ImageView>(R.id.ivTotal).setOnClickListener {
            showHideTotal()
        }

        // The favorite-discount line is shown only when the ControllerDB setting allows it.
        if (!ControllerDB.EXIBIR_INFOS_DESCONTO_FAVORITA()) {
            binding.root.findViewById<TextView>(R.id.txtFavoriteValue).visibility = View.GONE
        } else {
            binding.root.findViewById<TextView>(R.id.txtFavoriteValue).visibility = View.VISIBLE
        }
    }

    /**
     * Back first collapses an expanded footer; only otherwise does it close the screen.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            showHideTotal()
        } else {
            finish()
        }
    }

    /**
     * Toggles between expanded and collapsed; from any state other than expanded, including
     * hidden, the footer expands.
     */
    private fun showHideTotal() {
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * CLICK only opens the detail dialog. ADD is refused once the count would pass limitAvailable:
     * with limit 5 and count 5 nothing changes. Any other action decrements, and the result is
     * then clamped at zero.
     */
    override fun invoke(product: Product, action: Int) {
        if (action == Action.CLICK) {
            showProductDetailDialog(product)
            return
        } else if (action == Action.ADD) {
            if (product.countSold + 1 > product.limitAvailable) {
                return
            }

            if (product.countSold != Long.MAX_VALUE) {
                product.countSold += 1
            }
        } else {
            product.countSold -= 1
        }

        if (product.countSold < 0) {
            product.countSold = 0
        }

        // After a count change the whole list redraws, totals are recomputed, the send is
        // rescheduled, and the row is saved on a background coroutine so loadData can restore it.
        productsAdapter.notifyDataSetChanged()
        updateValues()
        agendarEnvio()
        GlobalScope.launch {
            productDao.update(product)
        }
    }

    /**
     * Each row's value is countSold times price; discounted products also get DEFAULT_DISCOUNT on
     * that value. Example: 2 discounted units at 10.0 give value 20, discount 6 and net 14; adding
     * 1 undiscounted unit at 5.0 gives a gross total of 25 and a net footer total of 19.
     */
    internal fun updateValues() {
        runBlocking {
            var totalWithDiscountQuantity = 0L
            var totalWithoutDiscountQuantity = 0L
            var totalWithDiscount = 0.0
            var totalWithoutDiscount = 0.0
            var totalDiscount = 0.0
            var totalValue = 0.0

            listWithDiscount.forEach {
                val value = it.countSold * it.price
                totalDiscount += (DEFAULT_DISCOUNT * value)
                totalWithDiscount += value
                totalValue += value
                totalWithDiscountQuantity += it.countSold
            }

            // Computed before the undiscounted loop, so only the discounted group counts: 20 × 0.4
            // = 8 in the example above.
            val totalFavoriteDiscount = totalValue * FAVORITE_DISCOUNT

            listWithoutDiscount.forEach {
                val value = it.countSold * it.price
                totalWithoutDiscount += value
                totalValue += value
                totalWithoutDiscountQuantity += it.countSold
            }

            // Net total is the discounted group minus its discount plus the undiscounted group at
            // full value.
            val totalDiscountFooterGeral = (totalWithDiscount - totalDiscount) + totalWithoutDiscount

            runOnUiThread {
                binding.footer.txtNetTotalValue.text = String.format(
                    getString(R.string.total_message),
                    FodraUtils.FormatarMoedaComSimbolo(totalDiscountFooterGeral)
                )
                binding.footer.txtWithDiscountFooterValue.text = FodraUtils.FormatarMoedaComSimbolo(totalWithDiscount)
                binding.footer.txtWithDiscountFooterValueDisc.text = FodraUtils.FormatarMoedaComSimbolo(totalDiscount)
                binding.footer.txtWithDiscountFooterValueTotal.text = FodraUtils.FormatarMoedaComSimbolo(totalWithDiscount - totalDiscount)
                binding.footer.txtWithoutDiscountFooterValueTotal.text = FodraUtils.FormatarMoedaComSimbolo(totalWithoutDiscount)
                binding.footer.txtTotalValue.text = String.format(getString(R.string.total), FodraUtils.FormatarMoedaComSimbolo(totalValue))

                // Header rows show the summed sold quantity of their group, replacing the initial
                // limitAvailable totals.
                withDiscountHeader?.let {
                    it.second.countSold = totalWithDiscountQuantity
                    productsAdapter.notifyItemChanged(it.first)
                }
                withoutDiscountHeader?.let {
                    it.second.countSold = totalWithoutDiscountQuantity
                    productsAdapter.notifyItemChanged(it.first)
                }

                // The favorite message shows the extra saving over the default discount: 8 − 6 = 2
                // in the example.
                binding.footer.txtFavoriteValue.text =  String.format(getString(R.string.pedido_favorita_message),FodraUtils.FormatarMoedaComSimbolo(totalFavoriteDiscount - totalDiscount))

            }
        }
    }

    /**
     * Uses the same rate as the footer. Example: 3 units at 4.0 give value 12, discount 3.6 and
     * net 8.4; undiscounted products show only count and value. The message text is parsed as
     * HTML.
     */
    private fun showProductDetailDialog(product: Product) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_vendas, null)
        with(dialogView) {
            findViewById<TextView>(R.id.txtTitle).text = product.display
            val productValue = product.countSold * product.price
            val discount = (DEFAULT_DISCOUNT * productValue)
            val netTotal = productValue - discount
            val message = if (product.hasDiscount) {
                String.format(
                    getString(R.string.product_message_dialog),
                    product.countSold,
                    FodraUtils.FormatarMoedaComSimbolo(productValue),
                    FodraUtils.FormatarMoedaComSimbolo(discount),
                    FodraUtils.FormatarMoedaComSimbolo(netTotal)
                )
            } else {
                String.format(
                    getString(R.string.product_message_dialog_without_discount),
                    product.countSold,
                    FodraUtils.FormatarMoedaComSimbolo(productValue)
                )
            }
            findViewById<TextView>(R.id.txtMessage).text = HtmlCompat.fromHtml(
                message,
                FROM_HTML_MODE_COMPACT
            )
        }
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        dialogView.findViewById<Button>(R.id.btnDismiss).setOnClickListener {
            alertDialog.dismiss()
        }

        // A transparent window background lets the dialog layout's own background show.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * EXTRA_PRODUCTS is the intent key the launcher uses for the product list; the two rates are
     * fractions of a value, and SHARED_KEY_LAST_ORDER is the preference key for the last seen
     * order number.
     */
    companion object {
        const val EXTRA_PRODUCTS = "EXTRA_PRODUCTS"
        private const val FAVORITE_DISCOUNT = 0.4
        private const val DEFAULT_DISCOUNT = 0.3
        const val SHARED_KEY_LAST_ORDER = "lastOrderId"
    }
}
