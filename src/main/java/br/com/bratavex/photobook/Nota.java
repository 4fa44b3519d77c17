/*
 * Shows the active note's header, totals and items. onCreate reads the stored note on an IO thread
 * by building a DadosNota, and exibeNota fills the views on the main thread once that object is
 * ready, with the progress bar visible in between. The parsed items go to AdapterItens, which
 * picks one of two row layouts per item by its discount flag. onDestroy disposes the pending load
 * so exibeNota does not run after the screen is gone.
 */
package br.com.bratavex.photobook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.photobook.databinding.ActivityNotaBinding;
import br.com.bratavex.photobook.databinding.ItemNotaBinding;
import br.com.bratavex.utils.FodraUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A nota ativa: número, emissão, retorno, vendedora, representante, totais, a parte já vendida e
 * os itens, na ordem da nota.
 */
public class Nota extends AppCompatActivity
{
    private ActivityNotaBinding binding;

    /**
     * Subscription to the load started in onCreate, kept only so onDestroy can dispose it.
     */
    private Disposable carregamento;

    /** Os dados da nota gravada, lidos fora da thread principal. */
    private static class DadosNota
    {
        final JSONObject nota;
        /**
         * Field initializers run before the constructor body, and DadosNota::new is called inside
         * fromCallable, so these ControllerDB reads also run on the IO thread.
         */
        final String numero = ControllerDB.NUMERO_NOTA();
        final String[] emissaoRetorno = ControllerDB.DATA_EMISSAO_RETORNO_NOTA();
        final String nome = ControllerDB.NOME();
        final long idRepresentante = ControllerDB.IDREPRESENTANTE();
        final List<ProdutosDB> itens = new ArrayList<>();

        DadosNota()
        {
            // With no active note dados is null and the header becomes an empty object, so the
            // later optString and optDouble calls fall back to their defaults, such as "---" for
            // MODELO and 0 for the total.
            final JSONObject dados = ControllerDB.DadosNotaAtiva();
            final JSONObject cabecalho = dados == null ? null : dados.optJSONObject(ControllerDB.KEY_NOTA);
            final JSONArray jItens = dados == null ? null : dados.optJSONArray(ControllerDB.KEY_ITEMS);

            nota = cabecalho == null ? new JSONObject() : cabecalho;

            // Entries that are not objects, or that doJSON rejects with null (for example an item
            // without NOMEPRODUTO), are skipped, so 5 entries with one lacking IDPRODUTO give 4
            // items.
            for (int i = 0; jItens != null && i < jItens.length(); i++)
            {
                final ProdutosDB produto = jItens.optJSONObject(i) == null ? null : ProdutosDB.doJSON(jItens.optJSONObject(i));

                if (produto != null) itens.add(produto);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityNotaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        binding.toolbarTitle.setText(R.string.telas_titulo_nota);

        binding.produtosnotaProdutos.setLayoutManager(new LinearLayoutManager(this));

        // A barra só mostra a parte vendida; não pode ser arrastada
        binding.seekBar.setOnTouchListener((v, event) -> true);

        // The spinner is hidden again at the end of exibeNota, after every view is filled.
        binding.progressBar.setVisibility(View.VISIBLE);
        carregamento = Observable.fromCallable(DadosNota::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::exibeNota);
    }

    @Override
    protected void onDestroy()
    {
        // Disposing stops delivery of a load still running, so exibeNota never touches the binding
        // of a destroyed screen.
        if (carregamento != null) carregamento.dispose();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void exibeNota(DadosNota dados)
    {
        // A emissão vem como "dia - hora"; sem nota as duas datas são "---"
        final String[] emissao = dados.emissaoRetorno[0].split(" - ", 2);
        final String retorno = dados.emissaoRetorno[1];

        binding.nota.setText(getString(R.string.telas_nota_numero, dados.numero));
        binding.datanota.setText(getString(R.string.telas_nota_emissao, emissao[0]));
        // Splitting with a limit of 2 turns "15/03/2021 - 14:30" into "15/03/2021" and "14:30";
        // "---" has no separator, gives a single part, and the hour then shows "---".
        binding.horanota.setText(getString(R.string.telas_nota_hora, emissao.length > 1 ? emissao[1] : "---"));
        binding.collectDateText.setText(getString(R.string.telas_nota_retorno, retorno));
        // The return row is hidden only when the return text is exactly "---"; any other text
        // keeps it visible.
        binding.collectDateLayout.setVisibility("---".equals(retorno) ? View.GONE : View.VISIBLE);

        binding.nome.setText(getString(R.string.telas_nota_vendedora, dados.nome));
        binding.idrepresentante.setText(getString(R.string.telas_nota_representante, String.valueOf(dados.idRepresentante)));
        binding.nmodelo.setText(getString(R.string.telas_nota_modelo, dados.nota.optString("MODELO", "---")));

        // Units and sold units are summed over the parsed items only, and valor is the computed
        // list value: items at 10.0 × 3 and 5.5 × 2 give 41.0, shown as "R$ 41,00".
        long unidades = 0, vendidas = 0;
        double valor = 0;

        for (ProdutosDB produto : dados.itens)
        {
            unidades += produto.QUANTIDADE;
            vendidas += produto.QUANTIDADEVENDIDA;
            valor += produto.PRECO * produto.QUANTIDADE;
        }

        binding.produtos.setText(getString(R.string.telas_nota_produtos, dados.itens.size()));
        binding.quantidade.setText(getString(R.string.telas_nota_quantidade, unidades));
        binding.valor.setText(getString(R.string.telas_nota_valor, FodraUtils.FormatarMoedaComSimbolo(valor)));
        // The total comes from the note header, not from the sum above, and is 0 when the header
        // lacks it, so the two amounts can differ.
        binding.total.setText(getString(R.string.telas_nota_total, FodraUtils.FormatarMoedaComSimbolo(dados.nota.optDouble(ControllerDB.KEY_VALORTOTALNOTA, 0))));

        // The bar spans all units and fills up to the sold ones: 40 units with 12 sold show 12 of
        // 40.
        binding.seekBar.setMax((int) unidades);
        binding.seekBar.setProgress((int) vendidas);

        binding.produtosnotaProdutos.setAdapter(new AdapterItens(dados.itens));

        binding.progressBar.setVisibility(View.GONE);
    }

    private static class AdapterItens extends RecyclerView.Adapter<AdapterItens.ItemHolder>
    {
        private final List<ProdutosDB> itens;

        AdapterItens(List<ProdutosDB> itens) { this.itens = itens; }

        static class ItemHolder extends RecyclerView.ViewHolder
        {
            final ItemNotaBinding item;

            ItemHolder(ItemNotaBinding item)
            {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new ItemHolder(ItemNotaBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position)
        {
            final ProdutosDB produto = itens.get(position);
            final ItemNotaBinding item = holder.item;

            // Itens com desconto usam a linha "layout"; os sem desconto, a linha "semdesconto"
            item.layout.setVisibility(produto.DESCONTO ? View.VISIBLE : View.GONE);
            // Both visibilities are set on every bind because rows are recycled: a holder last
            // used for a discounted item must have its "layout" line hidden again.
            item.semdesconto.setVisibility(produto.DESCONTO ? View.GONE : View.VISIBLE);

            (produto.DESCONTO ? item.produto : item.produto2).setText(FodraUtils.PrimeirasMaiusculas(produto.NOMEPRODUTO));
            (produto.DESCONTO ? item.quantidade : item.quantidade2).setText(String.valueOf(produto.QUANTIDADE));
            (produto.DESCONTO ? item.valor : item.valor2).setText(FodraUtils.FormatarMoedaComSimbolo(produto.PRECO));
        }

        @Override
        public int getItemCount() { return itens.size(); }
    }
}
