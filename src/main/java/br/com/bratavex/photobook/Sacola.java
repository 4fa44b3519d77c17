/*
 * Builds the bag grid. onCreate starts carregaFotos on an IO thread, which walks the active note's
 * products and decodes a reduced thumbnail for each photo; on the main thread the result is
 * appended to fotos and the adapter redraws. fotos is the one list shared by the grid adapter, the
 * click handler and the share action, each indexing it by grid position. The share button stays
 * disabled until the load finishes, so sharing works on the full list. Both thumbnail and
 * shared-file paths come from caminhoFoto.
 */
package br.com.bratavex.photobook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.photobook.databinding.ActivitySacolaBinding;
import br.com.bratavex.photobook.databinding.ImageBinding;
import br.com.bratavex.utils.FodraUtils;
import br.com.bratavex.utils.InterfaceWebService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A sacola: todas as fotos dos produtos da nota ativa em grade. Um toque abre o visualizador nas
 * fotos daquele produto; Compartilhar envia as fotos com etiqueta de todos eles.
 */
public class Sacola extends AppCompatActivity
{
    private ActivitySacolaBinding binding;

    /**
     * Filled once, on the main thread, when the load completes; a grid position equals the list
     * index.
     */
    private final List<FotoSacola> fotos = new ArrayList<>();

    private Disposable carregamento;

    /** Uma foto de um produto; miniatura null quando o arquivo não pôde ser lido. */
    private static class FotoSacola
    {
        final ProdutosDB produto;
        /**
         * Position of this photo inside produto.FOTOS, used as the viewer's start index and to
         * recover the photo name when sharing.
         */
        final int indice;
        final Bitmap miniatura;

        FotoSacola(ProdutosDB produto, int indice, Bitmap miniatura)
        {
            this.produto = produto;
            this.indice = indice;
            this.miniatura = miniatura;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivitySacolaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        binding.toolbarTitle.setText(R.string.telas_titulo_sacola);
        // Element 0 of the pair is the issue date, shown as the bag's update time.
        binding.atualizadaem.setText(getString(R.string.telas_sacola_atualizada_em, ControllerDB.DATA_EMISSAO_RETORNO_NOTA()[0]));

        final AdapterFotos adapter = new AdapterFotos();
        binding.grid.setAdapter(adapter);
        binding.grid.setOnItemClickListener((parent, view, position, id) -> exibeFotos(fotos.get(position)));

        binding.compartilhar.setEnabled(false);
        binding.compartilhar.setOnClickListener(v -> compartilhaFotos());

        // As fotos são lidas fora da thread principal; a grade aparece quando estiverem prontas
        binding.progressBar.setVisibility(View.VISIBLE);
        carregamento = Observable.fromCallable(Sacola::carregaFotos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lista -> {
                    // The list only changes here, on the main thread, and notifyDataSetChanged
                    // right after makes the grid read the new count.
                    fotos.addAll(lista);
                    adapter.notifyDataSetChanged();
                    binding.progressBar.setVisibility(View.GONE);
                    binding.compartilhar.setEnabled(true);
                });
    }

    @Override
    protected void onDestroy()
    {
        // Stops a load still in progress so its callback does not touch the grid after the screen
        // is gone.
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

    private static String caminhoFoto(String foto, boolean comEtiqueta)
    {
        // Builds EXTERNAL_IMAGE_PATH, a slash, an optional rmc_ prefix and the internal name from
        // ControllerDB; the tagged and untagged paths of one photo differ only in that prefix.
        return String.format("%s/%s%s", AppSettings.EXTERNAL_IMAGE_PATH, comEtiqueta ? "rmc_" : "", ControllerDB.geraNomeInternoFoto(foto));
    }

    private static List<FotoSacola> carregaFotos()
    {
        final List<FotoSacola> lista = new ArrayList<>();
        final List<ProdutosDB> produtos = ControllerDB.PRODUTOS_NOTA_ATIVA();
        // Mostra a foto com etiqueta quando o vínculo está ligado, como o visualizador
        final boolean comEtiqueta = ControllerDB.PERMITE_VINCULAR();

        final BitmapFactory.Options opcoes = new BitmapFactory.Options();
        // A sample size of 4 decodes each thumbnail at a quarter of the width and height, one
        // sixteenth of the pixels, keeping memory low in a large grid.
        opcoes.inSampleSize = 4;

        // Without products the empty list is returned; the grid stays empty and Compartilhar shows
        // the not-photographed message.
        if (produtos == null) return lista;

        for (ProdutosDB produto : produtos)
        {
            // Order is product order, then photo order, which fixes grid positions: products with
            // 2 and 3 photos take positions 0–1 and 2–4, with indice 0–1 and 0–2.
            for (int i = 0; i < produto.FOTOS.length; i++)
            {
                // decodeFile returns null when the file is missing or cannot be decoded, and the
                // cell then shows the unavailable image.
                lista.add(new FotoSacola(produto, i, BitmapFactory.decodeFile(caminhoFoto(produto.FOTOS[i], comEtiqueta), opcoes)));
            }
        }

        return lista;
    }

    /** Abre o visualizador com os mesmos extras que a lista de produtos envia. */
    private void exibeFotos(FotoSacola foto)
    {
        final String[] produtofotos = foto.produto.FOTOS;
        // Both arrays run parallel to FOTOS, one with the rmc_ prefix and one without, so the
        // viewer has both versions of every photo of the product.
        final String[] names = new String[produtofotos.length];
        final String[] arquivosFotos = new String[produtofotos.length];

        for (int i = 0; i < produtofotos.length; i++)
        {
            names[i] = caminhoFoto(produtofotos[i], true);
            arquivosFotos[i] = caminhoFoto(produtofotos[i], false);
        }

        Intent intent = new Intent(this, DisplayPictureActivity.class);
        // The viewer opens on the tapped photo: the second photo of a product has indice 1.
        intent.putExtra(DisplayPictureActivity.EXTRA_INDEX, foto.indice);
        intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_PATH_WITHOUT_TAG, arquivosFotos);
        intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_PATH_WITH_TAG, names);
        intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_NAME, produtofotos);
        intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_DESC, FodraUtils.PrimeirasMaiusculas(foto.produto.NOMEPRODUTO));
        intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_FULL_DESC, foto.produto.DESCRICAO);
        startActivity(intent);
    }

    /** Compartilha as fotos com etiqueta de todos os produtos da sacola. */
    private void compartilhaFotos()
    {
        // Reached only after loading, so an empty list means the active note has no photos at all.
        if (fotos.isEmpty())
        {
            FodraUtils.mensagem(this, getString(R.string.produtosnota_produto_nao_fotografado));
            return;
        }

        final ArrayList<Uri> filelist = new ArrayList<>();
        final String[] nomes = new String[fotos.size()];
        final StringBuilder descricoes = new StringBuilder();

        for (int f = 0; f < fotos.size(); f++)
        {
            final FotoSacola foto = fotos.get(f);

            // nomes runs parallel to fotos and filelist: entry f names the same photo as URI f.
            nomes[f] = foto.produto.FOTOS[foto.indice];
            // The rmc_ copy is shared whatever the grid showed. getUriForFile needs this authority
            // to match the provider declared for the app, otherwise it throws.
            filelist.add(FileProvider.getUriForFile(this, "br.com.bratavex.photobook.provider", new File(caminhoFoto(nomes[f], true))));

            // A descrição de cada produto entra uma vez, junto da sua primeira foto
            if (foto.indice == 0 && foto.produto.DESCRICAO != null && !foto.produto.DESCRICAO.trim().isEmpty())
            {
                // Blank descriptions add nothing: product A with "Blusa" and 2 photos plus product
                // B with no description give "Blusa\n\n", trimmed to "Blusa" when sent.
                descricoes.append(foto.produto.DESCRICAO.trim()).append("\n\n");
            }
        }

        // Called with every shared photo name before the chooser opens, so it runs even if the
        // user then cancels.
        InterfaceWebService.InformaCompartilhamento(nomes);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        // The text goes only when the setting allows it and at least one description was
        // collected.
        if (ControllerDB.isShareDescription() && descricoes.length() > 0)
        {
            intent.putExtra(Intent.EXTRA_TEXT, descricoes.toString().trim());
        }
        // Lets the app picked in the chooser read the content URIs handed out by the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filelist);
        startActivity(Intent.createChooser(intent, getString(R.string.produtosnota_compartilhar_fotos)));
    }

    private class AdapterFotos extends BaseAdapter
    {
        @Override
        public int getCount() { return fotos.size(); }

        @Override
        public Object getItem(int position) { return fotos.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled cell is bound again instead of being inflated anew.
            final ImageBinding celula = convertView == null
                    ? ImageBinding.inflate(getLayoutInflater(), parent, false)
                    : ImageBinding.bind(convertView);

            final Bitmap miniatura = fotos.get(position).miniatura;

            // Both branches set an image, so a recycled cell never keeps the previous photo.
            if (miniatura != null) celula.image.setImageBitmap(miniatura);
            else celula.image.setImageResource(R.drawable.indisponivel);

            return celula.getRoot();
        }
    }
}
