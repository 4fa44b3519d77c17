/*
 * Shows the products of the active order in a list with a one-second debounced search, and reloads
 * that order from the server when the screen resumes and the last successful load is missing or
 * older than five minutes. The reload chain fetches parameters first, then the order, then
 * registers for push notifications, and each step continues on both success and failure. Marketing
 * banners are fetched, synced into a local Banners table, and then one at a time is shown as a
 * dialog or a video. Sold quantities come from a separate sales database; they are merged into the
 * active order's JSON and sent after the sales screen returns or when a send is still pending. The
 * product list, the time of the last successful load and the banner-shown flag are shared by the
 * UI, search and network callbacks.
 */
package br.com.bratavex.photobook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.model.Product;
import br.com.bratavex.photobook.sales.Sales;
import br.com.bratavex.utils.ComunicacaoServidor;
import br.com.bratavex.utils.DatabaseUtils;
import br.com.bratavex.utils.ExtensionsKt;
import br.com.bratavex.utils.FirebaseMessageService;
import br.com.bratavex.utils.FodraUtils;
import br.com.bratavex.utils.InterfaceWebService;
import br.com.bratavex.utils.ResultadoInterfaceWebService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen after login; onCreate wires the views and listeners, onResume drives the server
 * refresh, and the network callbacks feed results back through updateUI.
 */
public class ProdutosNota extends AppCompatActivity {
    protected EditText edtSearch;
    protected ImageView ivSearch;
    protected TextView toolbarTitle;
    /**
     * Set by exibeBanners once a banner pass has started; afterwards automatic passes return
     * early, and only the logo click can show banners again.
     */
    private Boolean exibiuBanner = false;
    ImageView ivLogo;
    /**
     * Wait in milliseconds before the main menu is made visible and slides in; the banner sync
     * starts only after that animation ends.
     */
    private static final long ANIMATION_DELAY = 1000;
    private static final long ANIMATION_DURATION = 800;

    private ConstraintLayout botaoFavoritaZap;

    protected TextView lAvisoSemConexao;
    protected RecyclerView rvProdutos;
    /**
     * Full product list of the active order; search filters a copy of it, and the bag counter
     * always shows its size, not the size of the filtered list.
     */
    protected List<ProdutosDB> listaProdutosNota = new ArrayList<>();
    /**
     * Holds the pending debounced search so that a newer keystroke can cancel it before its result
     * reaches updateUI.
     */
    private Disposable searchDisposable;
    /**
     * Set only in handleOrderSuccess, so while loads keep failing needUpdate stays true and every
     * resume retries.
     */
    protected Date lastUpdate = null;

    /**
     * Binds the views of activity_produtos_nota and attaches click handlers, so it must run after
     * setContentView; it also installs the AdapterListaProdutos that updateUI later casts back.
     */
    private void prepareUI() {
        lAvisoSemConexao = findViewById(R.id.produtosnota_aviso_sem_conexao);
        rvProdutos = findViewById(R.id.produtosnota_produtos);
        edtSearch = findViewById(R.id.edtSearch);
        toolbarTitle = findViewById(R.id.toolbar_title);
        ivSearch = findViewById(R.id.ivSearch);
        ivLogo = findViewById(R.id.ivLogo);
        // Logo clicks pass true, which makes exibeBanners ignore the once-per-screen guard and
        // open the site view when no banner is stored.
        ivLogo.setOnClickListener(v -> searchBanners(true));

        // Acessar as configurações
        findViewById(R.id.botaoaAjustes).setOnClickListener(v -> startActivityForResult(new Intent(getBaseContext(), SettingsActivity.class), 1));

        // Exibir botão vendas
        ConstraintLayout botaoVendas = findViewById(R.id.botaoVendas);
        // The sales button appears and gets a listener only when
        // ControllerDB.LIBERAVENDAMINHASACOLA() is true; otherwise it is removed from the layout.
        if (ControllerDB.LIBERAVENDAMINHASACOLA()) {
            botaoVendas.setVisibility(View.VISIBLE);
            botaoVendas.setOnClickListener(v -> ativarTelaVendas());
        } else {
            botaoVendas.setVisibility(View.GONE);
        }

        // Botão de acesso a sacola
        findViewById(R.id.botaoSacola).setOnClickListener(v -> startActivity(new Intent(getBaseContext(), Sacola.class)));

        // Botão de acesso a nota
        ConstraintLayout botaoNota = findViewById(R.id.botaoNota);
        botaoNota.setOnClickListener(v -> startActivity(new Intent(getBaseContext(), Nota.class)));

        // Botão de acesso ao Zap
        botaoFavoritaZap = findViewById(R.id.botaoFavoritaZap);
        // When IDPAIS() returns 6 the button is hidden and gets no listener, so favoritaClickEvent
        // can only run for other values.
        if (ControllerDB.IDPAIS() == 6L) {
            botaoFavoritaZap.setVisibility(View.GONE);
        } else {
            botaoFavoritaZap.setOnClickListener(v -> favoritaClickEvent());
        }

        // Produtos
        rvProdutos.setLayoutManager(new LinearLayoutManager(this));

        // Adaptador da lista de produtos
        AdapterListaProdutos adapter = new AdapterListaProdutos(
                getString(R.string.produtosnota_texto_quantidade),
                getString(R.string.produtosnota_texto_com_desconto),
                getString(R.string.produtosnota_texto_sem_desconto));
        // The adapter starts empty; it is filled by updateUI after a search or an order load.
        rvProdutos.setAdapter(adapter);
    }

    /**
     * Copies every order product into a Product for the sales screen. When the sales database
     * reports no sales (a total of 0, or -1 when it can't be read), the sold counts stored in the
     * order are passed. Otherwise 0 is passed for each product. For example, a stored total of 5
     * sends 0 as the sold count of every product.
     */
    private void ativarTelaVendas() {
        Context context = getBaseContext();
        Intent intent = new Intent(context, Sales.class);
        List<Product> produtos = new ArrayList<>();
        boolean primeiraPassagem = qtdProdutosVendidos() <= 0;
        for (ProdutosDB produto : listaProdutosNota) {
            produtos.add(new Product(produto.IDPRODUTO,
                    produto.NOMEPRODUTO,
                    produto.DESCRPRODUTO,
                    produto.PRECO,
                    produto.DESCONTO,
                    produto.QUANTIDADE,
                    primeiraPassagem ? produto.QUANTIDADEVENDIDA : 0));
        }
        // putParcelableArrayListExtra needs an ArrayList; the ACTIVITY_VENDAS request code makes
        // onActivityResult send the sales data when that screen closes.
        intent.putParcelableArrayListExtra(Sales.EXTRA_PRODUCTS, new ArrayList<>(produtos));
        startActivityForResult(intent, ACTIVITY_VENDAS);
    }

    /**
     * Posts a task that runs after ANIMATION_DELAY, shows the hidden main menu and slides it in
     * from the right; when the slide ends it triggers the first banner sync.
     */
    private void runAnimations() {
        findViewById(R.id.menu_principal).postDelayed(() -> {
            findViewById(R.id.menu_principal).setVisibility(View.VISIBLE);
            final Animation animBounce = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_right);
            animBounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skips the sync when a banner pass has already happened, for example when the
                    // animation ends after a logo click has already shown one.
                    if (!exibiuBanner) {
                        searchBanners(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            findViewById(R.id.menu_principal).startAnimation(animBounce);
        }, ANIMATION_DELAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_nota);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Construção da tela
        prepareUI();

        // Configura os listeners da pesquisa
        setListeners();

        // Tenta atualizar o CPF e a senha
        AppSettings.AtualizarCPFSenha();

        // Adiciona um delay na ativação dos componentes visuais
        runAnimations();
    }

    @Override
    public void onBackPressed() {
        // Closes every activity of this task instead of going back, so the back key leaves the app
        // from this screen.
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resends pending sales on every resume, even when the order itself is still fresh and no
        // reload happens.
        verificarEnvioPendente();
        if (needUpdate()) {
            buscaDadosOnLine();
        }
    }

    /**
     * Returns true when nothing has loaded yet or the last successful load is older than 5 * 60000
     * = 300000 ms. For example, a load 4 minutes ago gives false and one 6 minutes ago gives true.
     */
    protected boolean needUpdate() {
        Date current = new Date();
        if (lastUpdate == null || ((current.getTime() - lastUpdate.getTime()) > (5 * 60000))) {
            return true;
        }
        return false;
    }

    protected void buscaDadosOnLine() {
        // The order fetch and notification setup run only after the parameters call returns,
        // whatever its outcome, so URL_SITE has been saved before any later step that might use
        // it.
        BuscarParametros(() -> {
            searchActiveOrder();
            ativarSistemaDeNotificacoes();
        });
    }

    protected void setListeners() {
        /**
         * Cria o acionamento do EditText
         */
        ivSearch.setOnClickListener(view -> {
            // The icon's tag tracks the mode. "search" switches to the text field and the cancel
            // icon; any other tag, including none, switches back to the title.
            if ("search".equals(ivSearch.getTag())) {
                ivSearch.setImageResource(R.drawable.ic_cancel_search);
                ivSearch.setTag("cancel");
                toolbarTitle.setVisibility(View.GONE);
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                ivSearch.setImageResource(R.drawable.ic_search);
                ivSearch.setTag("search");
                toolbarTitle.setVisibility(View.VISIBLE);
                edtSearch.setVisibility(View.GONE);
            }

            // Runs in both directions. An empty query restores the full list after the one-second
            // delay, so leaving search mode clears any filter.
            scheduleSearch("");
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so leading or trailing spaces don't count toward the three-character
                // minimum.
                String search = s.toString().trim();
                scheduleSearch(search);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the second-copy URL in the browser; when ControllerDB returns null the tap does
     * nothing.
     */
    protected void secondInvoiceClickEvent() {
        String url = ControllerDB.URL_2VIA_BOLETO();

        if (url != null) {
            FodraUtils.ativarNavegador(this, url);
        }
    }

    protected void newOrderClickEvent() {
        String url = ControllerDB.URL_SITE_FAVORITA(false);
        if (url != null) {
            FodraUtils.ativarNavegador(this, url);
        }
    }

    /**
     * Returns false only when no activity accepts the intent for the regular app package. A null
     * URL skips the launch and returns true, so shareFavoritaZap then shows no toast.
     */
    private boolean shareFavoritaZapRegular() {
        String url = ControllerDB.URL_FAVORITA_ZAP();

        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.whatsapp");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                return false; // Whatsapp does not exists
            }
        }
        return true;
    }

    /**
     * Same as shareFavoritaZapRegular but aimed at the business app package.
     */
    private boolean shareFavoritaZapBusiness() {
        String url = ControllerDB.URL_FAVORITA_ZAP();

        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.whatsapp.w4b");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                return false; // Whatsapp does not exists
            }
        }
        return true;
    }

    public void shareFavoritaZap() {
        // The business app is tried only if the regular one can't be launched, and the toast
        // appears only when neither accepts the intent.
        if (!shareFavoritaZapRegular() && !shareFavoritaZapBusiness()) {
            Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    protected void favoritaClickEvent() {

        // The menu is anchored to the favorite button; the secondInvoice item stays visible only
        // when IDPAIS() returns 1.
        PopupMenu popup = new PopupMenu(this, botaoFavoritaZap);
        popup.getMenuInflater().inflate(R.menu.favorita_popup, popup.getMenu());
        if (ControllerDB.IDPAIS() != 1L) {
            popup.getMenu().findItem(R.id.secondInvoice).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.popUpFavorita) {
                shareFavoritaZap();
            } else if (item.getItemId() == R.id.newOrder) {
                newOrderClickEvent();
            } else if (item.getItemId() == R.id.secondInvoice) {
                secondInvoiceClickEvent();
            }
            return true;
        });

        // Casting to MenuBuilder is what allows icons to show in a popup menu. Each visible icon
        // is wrapped in an InsetDrawable using 0 dp turned into pixels, which is 0, so a non-zero
        // dp value there would add left and right spacing.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
            for (int i = 0; i < menuBuilder.getVisibleItems().size(); i++) {
                MenuItemImpl menuItem = menuBuilder.getVisibleItems().get(i);
                int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                if (menuItem.getIcon() != null) {
                    menuItem.setIcon(new InsetDrawable(
                            menuItem.getIcon(),
                            marginInDp, 0, marginInDp, 0));
                }
            }
        }

        popup.show();
    }

    /**
     * Filtrar e agendar a pesquisa.
     * Será elaborada uma pesquisa do tipo @Observable
     * com delay de 1 segundo
     */
    protected void scheduleSearch(String search) {
        // Queries of one or two characters return at once and leave both the shown list and any
        // pending search untouched. For example, typing "ab" changes nothing, "abc" filters, and
        // clearing the field restores the full list.
        if (search.length() < 3 && !search.isEmpty()) return;

        // Cancela a pesquisa anterior
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            // Cancelling the previous subscription drops its delayed result, so only the last
            // query's result within the one-second window reaches updateUI.
            searchDisposable.dispose();
        }

        // The callable runs on the io scheduler, its result is held for one second by delay and
        // then delivered on the main thread to updateUI.
        searchDisposable = Observable.fromCallable(() -> {
            if (search.length() >= 3) {
                // Tratamento do campo. Converte para UPPERCASE
                String strPesquisa = search.toUpperCase();
                List<ProdutosDB> searchProdutos = new ArrayList<>();
                for (ProdutosDB produto : listaProdutosNota) {
                    // The name is compared in uppercase, but CODIGOSISDIST is compared as stored
                    // against the uppercased query. For example, "azu" becomes "AZU" and matches a
                    // name containing "Azul".
                    if (produto.NOMEPRODUTO.toUpperCase().contains(strPesquisa) ||
                            produto.CODIGOSISDIST.contains(strPesquisa)) {
                        searchProdutos.add(produto);
                    }
                }

                return searchProdutos;

            } else {
                // An empty query yields the whole cached list; ControllerDB is read only if the
                // list reference is null.
                return listaProdutosNota == null ? ControllerDB.PRODUTOS_NOTA_ATIVA() : listaProdutosNota;
            }
        })
                .subscribeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUI);
    }

    /*
     * Mecanica de atualizar a activity
     */
    protected void updateUI(List<ProdutosDB> produtos) {
        runOnUiThread(() -> {
            // Ajustar nome da toolbar
            String nomeCurto = FodraUtils.firstName(ControllerDB.NOME().toUpperCase());
            toolbarTitle.setText(nomeCurto);

            // Preencher o recycler view
            if (produtos == null) {
                listaProdutosNota = ControllerDB.PRODUTOS_NOTA_ATIVA();
                if (listaProdutosNota == null) listaProdutosNota = new ArrayList<>();
                ((AdapterListaProdutos) rvProdutos.getAdapter()).update(listaProdutosNota);
            } else {
                ((AdapterListaProdutos) rvProdutos.getAdapter()).update(produtos);
            }

            // Atualizar o número de itens da sacola
            TextView qtdProdutosSacola = findViewById(R.id.botaoSacolaCounter);
            // Counts the whole order list even when a filtered list is being shown, so the badge
            // doesn't change while searching.
            qtdProdutosSacola.setText(String.valueOf(listaProdutosNota.size()));
            ImageView groupSacolaBadge = findViewById(R.id.botaoSacolaBadge);
            groupSacolaBadge.setVisibility(View.VISIBLE);

        });
    }

    /**
     * Makes sure the Banners table exists, asks the server for the current banners, brings the
     * table in line with that answer, and then calls exibeBanners after both a success and an
     * error response.
     */
    final void searchBanners(boolean exibeMessagem) {
        // This connection is shared by the response callbacks and is closed in them, not here,
        // because the request completes asynchronously.
        SQLiteDatabase conexao = DatabaseUtils.AbrirConexao(false);
        if (conexao != null) {
            try {
                conexao.execSQL("CREATE TABLE IF NOT EXISTS Banners (" +
                        "DATAINICIO TEXT, " +
                        "DATAFIM TEXT, " +
                        "TIPO TEXT, " +
                        "NOME TEXT," +
                        "IDPOSTAGEMMARKETING INTEGER, " +
                        "IDFILIAL INTEGER, " +
                        "LINK TEXT, " +
                        "ENDERECO TEXT, " +
                        "IMPRESSO INTEGER DEFAULT 0 )");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        final long IDVENDEDORA = ControllerDB.IDVENDEDORA();
        RequestQueue queue = Volley.newRequestQueue(this);
        // Locale.US keeps the %d seller id in ASCII digits whatever the device locale is.
        String url = String.format(Locale.US, "%s/%s/notificacoes/banners_disponiveis?IDVENDEDORA=%d", ComunicacaoServidor.base("https://websocket.loja.example"), "RMC_PB", IDVENDEDORA);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Get BANNER Array
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray array = jsonObject.getJSONArray("BANNERS");

                // Deletar os banners expirados
                try {
                    // Builds a comma-separated list of the ids returned. For example, ids 10 and
                    // 12 give "10,12", and every stored row whose id is not in that list is
                    // deleted.
                    final StringBuilder listaItens = new StringBuilder();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject oItem = array.getJSONObject(i);

                        if (listaItens.length() > 0) listaItens.append(",");
                        listaItens.append(oItem.getInt("IDPOSTAGEMMARKETING"));
                    }
                    // Deletar os registros que nao essa dentro da lista de banners valida
                    conexao.execSQL("DELETE FROM Banners WHERE IDPOSTAGEMMARKETING NOT IN (" + listaItens.toString() + ")");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // Get each item in the array
                for (int i = 0; i < array.length(); i++) {
                    if (conexao == null) continue;
                    try {
                        JSONObject oItem = array.getJSONObject(i);
                        // Looks up the banner by id. An existing row is updated and keeps its
                        // IMPRESSO and NOME values; a new row is inserted with IMPRESSO 0 and may
                        // start an image download.
                        Cursor c = conexao.rawQuery("SELECT * FROM Banners WHERE IDPOSTAGEMMARKETING = " + oItem.getInt("IDPOSTAGEMMARKETING"), null);
                        if (c == null) continue;
                        if (c.moveToFirst()) {
                            // Caso o banner ja exista, apenas faz o update dos dados
                            try {
                                conexao.execSQL(
                                        "UPDATE Banners " +
                                                "set DATAINICIO = ?, " +
                                                "DATAFIM = ? , " +
                                                "TIPO =  ?, " +
                                                "IDPOSTAGEMMARKETING =  ?, " +
                                                "IDFILIAL = ? , " +
                                                "LINK = ?, " +
                                                "ENDERECO = ? " +
                                                "WHERE IDPOSTAGEMMARKETING = " + oItem.getInt("IDPOSTAGEMMARKETING"),
                                        new Object[]{
                                                oItem.getString("DATAINICIO"),
                                                oItem.getString("DATAFIM"),
                                                oItem.getString("TIPO"),
                                                oItem.getString("IDPOSTAGEMMARKETING"),
                                                oItem.getString("IDFILIAL"),
                                                oItem.getString("LINK"),
                                                oItem.getString("ENDERECO")});
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else {
                            // Caso o banner ainda nao exista, entao executa a insercao dos dados
                            try {
                                conexao.execSQL("INSERT INTO Banners ('DATAINICIO', 'DATAFIM', 'TIPO', 'IDPOSTAGEMMARKETING', 'IDFILIAL' , 'LINK', 'ENDERECO', 'IMPRESSO') " +
                                                "VALUES(?, ?, ?, ?, ?, ?, ?, '0')",
                                        new Object[]{
                                                oItem.getString("DATAINICIO"),
                                                oItem.getString("DATAFIM"),
                                                oItem.getString("TIPO"),
                                                oItem.getString("IDPOSTAGEMMARKETING"),
                                                oItem.getString("IDFILIAL"),
                                                oItem.getString("LINK"),
                                                oItem.getString("ENDERECO")});
                                // Verifica se o tipo era imagem para fazer o download na pasta local
                                new Thread(() -> {
                                    try {
                                        // Only rows of type "I" are downloaded, on a new thread so
                                        // the network and file work stays off the main thread.
                                        if (oItem.getString("TIPO").equals("I")) {
                                            InputStream in = null;
                                            try {
                                                // Download
                                                URL urlHolder = new URL(oItem.getString("ENDERECO"));
                                                HttpURLConnection con = (HttpURLConnection) urlHolder.openConnection();
                                                con.connect();
                                                in = con.getInputStream();
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                            }

                                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                            // The image is decoded and written again as PNG; the
                                            // quality value 100 has no effect on PNG, which is
                                            // lossless.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                            byte[] byteArray = byteArrayOutputStream.toByteArray();

                                            // The file name is the banner id followed by
                                            // "banner.png". For example, id 42 gives
                                            // "<EXTERNAL_IMAGE_PATH>/42banner.png", and this path
                                            // is then stored in NOME.
                                            String path = AppSettings.EXTERNAL_IMAGE_PATH + "/" + oItem.getInt("IDPOSTAGEMMARKETING") + "banner.png";
                                            FileOutputStream fos = new FileOutputStream(path);
                                            fos.write(byteArray);
                                            fos.close();

                                            // Atualiza o nome do banner, on a connection of its own:
                                            // the list's is closed when its answer is done
                                            SQLiteDatabase banco = DatabaseUtils.AbrirConexao(false);
                                            banco.execSQL("UPDATE Banners SET NOME = '" + path + "' WHERE IDPOSTAGEMMARKETING = " + oItem.getInt("IDPOSTAGEMMARKETING"));
                                            banco.close();
                                        }
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }).start();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        // Closed after either the update or the insert branch. An exception raised
                        // earlier in this item's block goes to the outer catch and moves on to the
                        // next banner.
                        c.close();

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                // Runs whether or not the JSON parsed, so exibeBanners always sees the table after
                // a response, even if the table was left unchanged.
                conexao.close();
                exibeBanners(exibeMessagem);
            }
        }, error -> {
            // On a network error the stored banners are shown as they are.
            conexao.close();
            exibeBanners(exibeMessagem);
        });

        queue.add(stringRequest);
    }

    /**
     * Shows at most one banner per call and rotates through the stored rows. It takes the first
     * row that is not yet marked IMPRESSO and whose date window includes now. If all are marked,
     * it clears every mark and shows the first row again. For example, with rows A, B and C all in
     * date, successive calls show A, B, C, then A again. Every exception, including a date that
     * can't be parsed, is recorded and ends the call with nothing shown.
     */
    @SneakyThrows
    private void exibeBanners(boolean exibeMessagem) {
        // Automatic calls pass false and stop after the first banner pass; the logo's true skips
        // this check.
        if (exibiuBanner && !exibeMessagem)
            return; // Para garantir que o BANNER seja exibido apenas uma vez
        long agora = new Date().getTime();
        // Dates are parsed without a time zone, so they are read in the device's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SQLiteDatabase conexao = DatabaseUtils.AbrirConexao(false);
        try {
            try (Cursor c = conexao.rawQuery("SELECT * FROM Banners", null)) {
                if (c == null) return;
                // moveToLast fails only when the table has no rows; a logo click then opens the
                // fixed site view instead of a banner.
                if (!c.moveToLast()) {
                    if (exibeMessagem) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.loja.example")));
                    }
                    return;
                }

                // Marca para exibir apenas um item (banner) por page.
                exibiuBanner = true;

                //Carrega o primeiro e vefifica a restrição de data
                c.moveToLast();
                c.moveToFirst();
                if (c.getCount() < 1) return;
                FragmentManager fm = getSupportFragmentManager();

                // Cria as datas para satisfazer a restrição de tempo
                Date inicio = formatter.parse(c.getString(c.getColumnIndex("DATAINICIO")));
                Date fim = formatter.parse(c.getString(c.getColumnIndex("DATAFIM")));

                // Verifica se o banner já foi impresso
                if (c.getInt(c.getColumnIndex("IMPRESSO")) == 0 && inicio.getTime() <= agora && fim.getTime() >= agora) {
                    // Atualiza o item do banner
                    try {
                        conexao.execSQL("UPDATE Banners SET IMPRESSO=1 WHERE IDPOSTAGEMMARKETING = " + c.getInt(c.getColumnIndex("IDPOSTAGEMMARKETING")));
                    } catch (Exception ex) {
                        Log.d("", "");
                    }

                    // Type "V" plays ENDERECO in YoutubeActivity; every other type opens
                    // CustomDialog with ENDERECO as the content and LINK as the target.
                    if (c.getString(c.getColumnIndex("TIPO")).equals("V")) {
                        Intent intent = new Intent(this, YoutubeActivity.class);
                        intent.putExtra("video", c.getString(c.getColumnIndex("ENDERECO")));
                        startActivity(intent);
                    } else {
                        // Exibe a janela
                        CustomDialog fragment = CustomDialog.newInstance(c.getString(c.getColumnIndex("ENDERECO")), c.getString(c.getColumnIndex("LINK")));
                        fragment.show(fm, "fragment_edit_name");
                    }
                    return;
                }

                // Percorre os demais itens
                while (c.moveToNext()) {
                    inicio = formatter.parse(c.getString(c.getColumnIndex("DATAINICIO")));
                    fim = formatter.parse(c.getString(c.getColumnIndex("DATAFIM")));

                    if (c.getInt(c.getColumnIndex("IMPRESSO")) == 0 && inicio.getTime() <= agora && fim.getTime() >= agora) {

                        // Atualiza o item do banner
                        conexao.execSQL("UPDATE Banners SET IMPRESSO=1 WHERE IDPOSTAGEMMARKETING = " + c.getInt(c.getColumnIndex("IDPOSTAGEMMARKETING")));

                        if (c.getString(c.getColumnIndex("TIPO")).equals("V")) {
                            Intent intent = new Intent(this, YoutubeActivity.class);
                            intent.putExtra("video", c.getString(c.getColumnIndex("ENDERECO")));
                            startActivity(intent);
                        } else {
                            // Exibe a janela
                            CustomDialog fragment = CustomDialog.newInstance(c.getString(c.getColumnIndex("ENDERECO")), c.getString(c.getColumnIndex("LINK")));
                            fragment.show(fm, "fragment_edit_name");
                        }

                        return;
                    }
                }
                // Não satisfez a condição de DATA e Hora
                // Caso esteje entre os itens impressos, limpa todos eles
                conexao.execSQL("UPDATE Banners SET IMPRESSO=0");

                // Volta ao primeiro banner, if it is within its dates
                c.moveToFirst();
                // If the first row is outside its own window, the call ends here with all marks
                // cleared and nothing shown.
                if (formatter.parse(c.getString(c.getColumnIndex("DATAINICIO"))).getTime() > agora
                        || formatter.parse(c.getString(c.getColumnIndex("DATAFIM"))).getTime() < agora) return;
                // Exibe o vídeo ou a janela do banner
                if (c.getString(c.getColumnIndex("TIPO")).equals("V")) {
                    Intent intent = new Intent(this, YoutubeActivity.class);
                    intent.putExtra("video", c.getString(c.getColumnIndex("ENDERECO")));
                    startActivity(intent);
                } else {
                    // Exibe a janela
                    CustomDialog fragment = CustomDialog.newInstance(c.getString(c.getColumnIndex("ENDERECO")), c.getString(c.getColumnIndex("LINK")));
                    fragment.show(fm, "fragment_edit_name");
                }

                // Marks the row shown after the reset, so the next call moves on to the following
                // row.
                conexao.execSQL("UPDATE Banners SET IMPRESSO=1 WHERE IDPOSTAGEMMARKETING = " + c.getInt(c.getColumnIndex("IDPOSTAGEMMARKETING")));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Runs on every return path as well as after errors; the try-with-resources closes the
            // cursor before this line.
            conexao.close();
        }
    }

    /**
     * Fetches parameters for the current person, seller and representative, and stores a
     * successful answer under URL_SITE. The callback runs on both success and failure, so the
     * chain in buscaDadosOnLine always continues.
     */
    protected void BuscarParametros(Runnable callback) {
        InterfaceWebService.BuscarParametros(
                ControllerDB.IDPESSOA(),
                ControllerDB.IDVENDEDORA(),
                ControllerDB.IDREPRESENTANTE(),
                new ResultadoInterfaceWebService() {
                    @Override
                    public void sucesso(JSONObject jsonObject) {
                        ConfiguracoesDB.gravarObj("URL_SITE", jsonObject);

                        if (callback != null) callback.run();
                    }

                    @Override
                    public void falha(JSONObject jsonObject, Long codigo, String mensagem) {
                        if (callback != null) callback.run();
                    }
                });
    }

    /**
     * An id of -1 means that role is absent. The seller's order is fetched when there is a seller;
     * the representative's is fetched only when there is no seller; with both at -1 no request is
     * made and the screen keeps what it has.
     */
    protected void searchActiveOrder() {
        final long IDVENDEDORA = ControllerDB.IDVENDEDORA();
        final long IDDISTRIBUIDOR = ControllerDB.IDREPRESENTANTE();

        if (IDVENDEDORA != -1L) {
            ResultadoInterfaceWebService resultado = new ResultadoInterfaceWebService() {
                @Override
                public void sucesso(JSONObject jsonObject) {
                    handleOrderSuccess(jsonObject);
                }

                @Override
                public void falha(JSONObject jsonObject, Long codigo, String mensagem) {
                    handleOrderFail(mensagem);
                }
            };
            InterfaceWebService.ReceberNota(IDVENDEDORA, resultado);
        }

        if (IDDISTRIBUIDOR != -1L && IDVENDEDORA == -1L) {
            ResultadoInterfaceWebService resultado = new ResultadoInterfaceWebService() {
                @Override
                public void sucesso(JSONObject jsonObject) {
                    handleOrderSuccess(jsonObject);
                }

                @Override
                public void falha(JSONObject jsonObject, Long codigo, String mensagem) {
                    handleOrderFail(mensagem);
                }
            };
            InterfaceWebService.ReceberNotaDistribuidor(IDDISTRIBUIDOR, resultado);
        }
    }

    /**
     * On a new thread this stores the answer as NOTA_ATIVA, reloads the product list from it and
     * sets lastUpdate, so needUpdate stays false for five minutes. The UI part is posted to the
     * main thread, where the offline notice is hidden and the list is shown.
     */
    protected void handleOrderSuccess(JSONObject jsonObject) {
        Observable.fromAction(() -> {
            ConfiguracoesDB.gravarObj("NOTA_ATIVA", jsonObject);
            listaProdutosNota = ControllerDB.PRODUTOS_NOTA_ATIVA();
            // Re-inicia a variabel lastUpdate;
            lastUpdate = new Date();

            runOnUiThread(() -> {
                lAvisoSemConexao.setVisibility(View.GONE);
                updateUI(listaProdutosNota);
            });
        }).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * A connection error with an order already stored shows that order with the offline notice.
     * Any other case shows a dialog: the long no-internet text for connection errors, or the
     * server's message otherwise.
     */
    protected void handleOrderFail(String mensagem) {
        runOnUiThread(() -> {
            boolean exibeBackup = ExtensionsKt.isConnectionException(mensagem);
            if (exibeBackup && ControllerDB.temDadosNotaAtiva()) {
                lAvisoSemConexao.setVisibility(View.VISIBLE);
                listaProdutosNota = ControllerDB.PRODUTOS_NOTA_ATIVA();
                updateUI(null);
            } else {
                String msgBase = exibeBackup ? getString(R.string.global_aviso_sem_internet_longa) : mensagem;
                MensagemCustomizada.exibir(this, getString(R.string.global_importante), msgBase, getString(R.string.global_ok), null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so sales are sent however the sales screen was closed,
        // including by the back key.
        if (requestCode == ACTIVITY_VENDAS) {
            enviarDadosVendas();
        }
    }

    /**
     * A stored token goes straight to activateNotificationSystem. An empty one is requested first,
     * saved, and then used; if it can't be obtained, the failure is only recorded and no
     * registration happens.
     */
    private void ativarSistemaDeNotificacoes() {
        String tokenLido = ControllerDB.LerToken();
        if (tokenLido.isEmpty()) {
            FirebaseMessageService.obterTokenDispositivo(new FirebaseMessageService.InterfaceFMC() {
                @Override
                public void deviceFirebaseToken(String token) {
                    ControllerDB.GravarToken(token);
                    activateNotificationSystem();
                }

                @Override
                public void fail(String mensagem) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(mensagem));
                }
            });
        } else {
            activateNotificationSystem();
        }
    }

    /**
     * Sends the token to the server only while the stored flag says it hasn't been sent yet. On
     * success the flag is set and the device subscribes to three topics. For example,
     * representative 15 and branch 3 give "global", "idrep_15" and "idfilial_3". On failure the
     * flag stays false, so the next call tries again.
     */
    private void activateNotificationSystem() {
        // Informa o token para a central caso ainda não tenha sido informado
        if (!ControllerDB.tokenInformadoParaCentral()) {
            ResultadoInterfaceWebService resultado = new ResultadoInterfaceWebService() {
                @Override
                public void sucesso(JSONObject result) {
                    ControllerDB.GravarTokenInformadoParaCentral(true);
                    // Inscreve nos tópicos de notificação
                    long idfilial = ControllerDB.IDFILIAL();
                    long idrepresentante = ControllerDB.IDREPRESENTANTE();
                    FirebaseMessageService.subscribeTopic("global");
                    FirebaseMessageService.subscribeTopic(String.format(Locale.US, "idrep_%d", idrepresentante));
                    FirebaseMessageService.subscribeTopic(String.format(Locale.US, "idfilial_%d", idfilial));
                }

                @Override
                public void falha(JSONObject result, Long status, String message) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(message));
                }
            };
            InterfaceWebService.EnviarIdPessoaTokenNotificacao(this, resultado);
        }
    }

    /**
     * Reads every PRODUCT row of the sales database into a map keyed by product id. If the
     * connection is null the map is empty; if an exception occurs, the rows read so far are kept
     * and the exception is recorded.
     */
    private static HashMap<Long, Product> listaVendas() {
        HashMap<Long, Product> listaProdutos = new HashMap<>();
        try {
            SQLiteDatabase conexao = DatabaseUtils.AbrirConexaoVendas(true);
            if (conexao != null) {
                Cursor c = conexao.rawQuery("SELECT ID, DISPLAY, DESCRIPTION, PRICE, HASDISCOUNT, LIMITAVAILABLE, COUNTSOLD FROM PRODUCT ORDER BY ID", null);
                if (c != null) {
                    while (c.moveToNext()) {
                        Product produto = new Product(c.getLong(0),
                                c.getString(1),
                                c.getString(2),
                                c.getDouble(3),
                                c.getInt(4) == 1,
                                c.getLong(5),
                                c.getLong(6)
                        );
                        listaProdutos.put(produto.getId(), produto);
                    }
                    c.close();
                }
                conexao.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return listaProdutos;
    }

    /**
     * Adds up COUNTSOLD over all rows of the sales database, opened read-only by its file path.
     * For example, rows with 2, 0 and 3 give 5. Any exception, such as the file not existing yet,
     * gives -1, which ativarTelaVendas treats like no sales.
     */
    private long qtdProdutosVendidos() {
        long qtdProdutos = 0;
        try {
            SQLiteDatabase conexao = SQLiteDatabase.openDatabase(getApplicationContext().getDatabasePath(DatabaseUtils.DATABASE_FILENAME_VENDAS).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            if (conexao != null) {
                Cursor c = conexao.rawQuery("SELECT COUNTSOLD FROM PRODUCT", null);
                if (c != null) {
                    while (c.moveToNext()) {
                        qtdProdutos += c.getLong(0);
                    }
                    c.close();
                }
                conexao.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            qtdProdutos = -1;
        }

        return qtdProdutos;
    }

    /**
     * Sends sales only when ControllerDB reports a pending send, so resumes without one make no
     * request.
     */
    private void verificarEnvioPendente() {
        if (ControllerDB.VerificarEnvioPendente()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enviarDadosVendas();
                }
            });
        }
    }

    /**
     * Static so that it doesn't depend on an activity instance. The pending flag is cleared only
     * on success; after a failure it stays set and verificarEnvioPendente retries on the next
     * resume.
     */
    public static void enviarDadosVendas() {
        InterfaceWebService.InformarVendas(prepararDadosVendas(), new ResultadoInterfaceWebService() {
            @Override
            public void sucesso(JSONObject mensagem) {
                ControllerDB.MarcarEnvioPendente(false);
            }

            @Override
            public void falha(JSONObject argumento, Long status, String mensagem) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(mensagem));
            }
        });
    }

    /**
     * Prepara os dados da venda para serem enviados para a endpoint
     */
    private static JSONObject prepararDadosVendas() {
        JSONObject jsonSource = ControllerDB.DadosNotaAtiva();

        HashMap<Long, Product> vendas = listaVendas();

        // Faz um merge dos dados
        try {
            JSONArray itens = jsonSource.getJSONArray("ITENS");
            for (int i = 0; i < itens.length(); i++) {
                JSONObject itemNota = itens.getJSONObject(i);

                // The int is cast to long so that it boxes to a Long matching the map's keys; an
                // Integer key would never match.
                Product itemVenda = vendas.get((long) itemNota.getInt("IDPRODUTO"));
                if (itemVenda != null) {
                    itemNota.put("QUANTIDADE_VENDIDA", itemVenda.getCountSold());
                } else {
                    itemNota.put("QUANTIDADE_VENDIDA", 0);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return jsonSource;
    }

    /**
     * Bloco de variavéis estáticas
     */
    private final static int ACTIVITY_VENDAS = 3828;

}
