/*
 * Feeds a RecyclerView with product rows. update copies a new list into the adapter's own list and
 * redraws everything, and each row is inflated from item_fotoproduto and filled by the view
 * holder's bind. The three label strings given to the constructor are passed unchanged to every
 * holder created.
 */
package br.com.bratavex.photobook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.db.ProdutosDB;

import java.util.ArrayList;
import java.util.List;

public class AdapterListaProdutos extends RecyclerView.Adapter<ViewHolderListProdutos> {
    /**
     * Owned by the adapter: update copies entries into it, so adding to or removing from the
     * caller's list later is not seen until update runs again.
     */
    private List<ProdutosDB> productList = new ArrayList<>();

    private String stringQtde, stringDesconto, stringSemDesconto;


    AdapterListaProdutos(String stringQtde, String stringDesconto, String stringSemDesconto){
        this.stringQtde = stringQtde;
        this.stringDesconto = stringDesconto;
        this.stringSemDesconto = stringSemDesconto;
    }


    @NonNull
    @Override
    public ViewHolderListProdutos onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds the view itself.
        View cellRefs = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fotoproduto, parent, false);
        return new ViewHolderListProdutos(cellRefs, stringQtde, stringDesconto, stringSemDesconto);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderListProdutos holder, int position) {
        holder.bind(productList.get(position));
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    public void update(List<ProdutosDB> listaProdutos) {
        productList.clear();
        productList.addAll(listaProdutos);
        // Refreshes the whole list, since no per-item change positions are computed.
        notifyDataSetChanged();
    }
}
