/*
 * Typed accessors and helpers layered over ConfiguracoesDB. Most getters read one of two stored
 * JSON documents: the DADOS object inside the LOGIN setting, or the NOTA_ATIVA setting with its
 * NOTA and CONFIGS sub-objects. They turn every exception, including a missing document, into a
 * fallback such as -1, null, "" or false. Name/phone and the link permission are also cached in
 * static fields, and zerarNomeTelefonePermite clears them so the next read goes back to the table.
 */
package br.com.bratavex.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.bratavex.photobook.AppSettings;
import br.com.bratavex.utils.FodraUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerDB
{
    // keys
    public final static String SHARE_DESCRIPTION = "SHARE_DESCRIPTION";

    public final static String KEY_NOME_TELEFONE = "NOME_TELEFONE";

    public final static String KEY_PERMITE_VINCULAR = "PERMITE_VINCULAR";

    public final static String KEY_LOGIN = "LOGIN";
    public final static String KEY_NOTA = "NOTA";
    public final static String KEY_IDREPRESENTANTE = "IDREPRESENTANTE";

    /**
     * String flags inside the stored JSON must equal this exactly to count as true; anything else,
     * including lowercase "s", reads as false.
     */
    public final static String VALUE_YES = "S";
    public static final String VALUE_NO = "N";
    public final static String KEY_NASCIMENTO_VALIDA_DOC = "NASCIMENTO";
    public final static String KEY_IDSITE_VALIDA_DOC = "IDSITE_VALIDA_DOC";
    public static final String KEY_DADOS = "DADOS";
    public static final String KEY_ITEMS = "ITENS";
    public static final String KEY_DATANOTA = "DATANOTA";
    public static final String KEY_VALORTOTALNOTA = "VALORTOTALNOTA";
    public final static String KEY_NUMERONOTA = "NUMERONOTA";
    public static final String KEY_TOKEN = "GCM_TOKEN";
    public static final String KEY_TOKEN_INFORMADO_PARA_CENTRAL = "GCM_TOKEN_INFORMADO_CENTRAL";
    public static final String KEY_CONFIG = "CONFIGS";
    public static final String KEY_EXIBIR_INFOS_DESCONTO_FAVORITA = "EXIBIR_INFOS_DESCONTO_FAVORITA";
    public static final String KEY_HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS = "HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS";
    public static final String KEY_HABILITA_ATENDIMENTO_WHATSAPP_LOGIN = "HABILITA_ATENDIMENTO_WHATSAPP_LOGIN";
    public final static String KEY_NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS = "NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS";
    public final static String KEY_MENSAGEM_INICIAL_WHATSAPP_PRODUTOS = "MENSAGEM_INICIAL_WHATSAPP_PRODUTOS";
    public final static String KEY_MENSAGEM_INICIAL_WHATSAPP_LOGIN = "MENSAGEM_INICIAL_WHATSAPP_LOGIN";
    public final static String KEY_NUMERO_ATENDIMENTO_WHATSAPP_LOGIN = "NUMERO_ATENDIMENTO_WHATSAPP_LOGIN";
    public final static String KEY_URL_2VIA_BOLETO = "URL2VIABOLETOECOMM";
    public final static String KEY_FAVORITA_ZAP = "FAVORITA_ZAP";
    public final static String KEY_ENVIO_PENDENTE = "FLAG_ENVIO_PENDENTE";
    public static final String KEY_QTDE_VENDIDA = "QUANTIDADE_VENDIDA";
    public final static String KEY_LIBERAVENDAMINHASACOLA = "LIBERAVENDAMINHASACOLA";
    public final static String KEY_NOTA_ATIVA = "NOTA_ATIVA";
    public final static String KEY_ID_PRODUTO = "IDPRODUTO";
    public static final String YOUTUBE_KEY = "YOUTUBE_KEY";

    //cache
    private static String __NOME_TELEFONE;
    /**
     * -1 means not loaded yet. ConfiguracoesDB.getLong also returns -1 for a missing key, so an
     * absent setting is re-read from the table on every PERMITE_VINCULAR call.
     */
    private static long __PERMITE_VINCULAR = -1;
    /**
     * split treats this as a regex, but it has no regex metacharacters, so it matches literally.
     */
    private static final String SEPARADOR_NOME_TELEFONE = "#_#_#";

    public static boolean temDadosLogin() { return ConfiguracoesDB.keyExists(KEY_LOGIN); }
    public static boolean temDadosNotaAtiva() { return ConfiguracoesDB.keyExists(KEY_NOTA_ATIVA); }
    public static boolean temPermiteVincular() { return ConfiguracoesDB.keyExists(KEY_PERMITE_VINCULAR); }
    public static boolean hasShareDescription() { return ConfiguracoesDB.keyExists(SHARE_DESCRIPTION); }

    /**
     * getObj yields an empty object when LOGIN is not stored, so the missing DADOS throws and null
     * is returned. The getters below rely on the resulting NullPointerException being caught.
     */
    public static JSONObject DadosLogin() {
        try {
            return ConfiguracoesDB.getObj(KEY_LOGIN).getJSONObject(KEY_DADOS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty JSONObject, not null, when nothing is stored, because getObj never returns
     * null; the catch only handles exceptions raised while reading.
     */
    public static JSONObject DadosNotaAtiva() {
        try {
            return ConfiguracoesDB.getObj(KEY_NOTA_ATIVA);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * As in the other login getters, no login, a missing field and a non-numeric field all
     * collapse to the same -1, so callers cannot tell them apart.
     */
    public static long IDVENDEDORA() {
        try {
            return DadosLogin().getLong("IDVENDEDORA");
        } catch (Exception e) {
            return -1;
        }
    }

    public static long IDREPRESENTANTE() {
        try {
            return DadosLogin().getLong(KEY_IDREPRESENTANTE);
        } catch (Exception e) {
            return -1;
        }
    }

    public static long IDFILIAL() {
        try {
            return DadosLogin().getLong("IDFILIAL");
        } catch (Exception e) {
            return -1;
        }
    }

    public static String NOME() {
        try {
            return DadosLogin().getString("NOMEPESSOA");
        } catch (Exception e) {
            return "-x-";
        }
    }

    /**
     * On failure it returns a marker text ending with the exception's description, so a caller
     * cannot detect failure by an empty or null result.
     */
    public static String CPF() {
        try {
            return DadosLogin().getString("CPF");
        } catch (Exception e) {
            return "-- falha --" + e.toString();
        }
    }


    public static long IDPESSOA() {
        try {
            return DadosLogin().getLong("IDPESSOA");
        } catch (Exception e) {
            return -1;
        }
    }

    public static long IDPAIS() {
        try {
            return DadosLogin().getLong("IDPAIS");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads NOTA_ATIVA, then its NOTA object, then NUMERONOTA; an empty string means the note or
     * the field is absent.
     */
    public static String NUMERO_NOTA() {
        try {
            String numeroNota = DadosNotaAtiva().getJSONObject(KEY_NOTA).getString(KEY_NUMERONOTA);
            Log.d(KEY_NUMERONOTA, numeroNota);
            return numeroNota;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean EXIBIR_INFOS_DESCONTO_FAVORITA() {
        try {
            return VALUE_YES.equals(
                    DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_EXIBIR_INFOS_DESCONTO_FAVORITA)
            );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads only the products flag, HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS; the login flag key is
     * not consulted.
     */
    public static boolean isWhatsappSupportEnabled() {
        try {
            return VALUE_YES.equals(
                    DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS)
            );
        } catch (Exception e) {
            return false;
        }
    }

    public static String NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS() {
        try {
            return DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS);
        } catch (Exception e) {
            return null;
        }
    }

    public static String YOUTUBE_KEY(){
        try {
            return DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(YOUTUBE_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    public static String MENSAGEM_INICIAL_WHATSAPP_PRODUTOS() {
        try {
            return DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_MENSAGEM_INICIAL_WHATSAPP_PRODUTOS);
        } catch (Exception e) {
            return null;
        }
    }

    public static String URL_2VIA_BOLETO() {
        try {
            String url_boleto = DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_URL_2VIA_BOLETO);
            Log.d(KEY_URL_2VIA_BOLETO, url_boleto);

            // Android's org.json returns a JSON null from getString as the text "null", so that
            // text is treated as no URL, the same as an empty value.
            if (url_boleto == null || url_boleto.isEmpty() || url_boleto.equals("null")) {
                return null;
            } else {
                return url_boleto;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String URL_FAVORITA_ZAP() {
        try {
            String favorita_zap = DadosNotaAtiva().getJSONObject(KEY_CONFIG).getString(KEY_FAVORITA_ZAP);
            Log.d(KEY_FAVORITA_ZAP, favorita_zap);

            if (favorita_zap == null || favorita_zap.isEmpty() || favorita_zap.equals("null")) {
                return null;
            } else {
                return favorita_zap;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * General form of the flag checks above: true only when the key holds exactly "S"; a missing
     * key or a null object gives false.
     */
    public static boolean checkBoolean(JSONObject jsonObject, String key) {
        try {
            return VALUE_YES.equals(jsonObject.getString(key));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean LIBERAVENDAMINHASACOLA() {
        try {
            // DadosLogin is called twice, so the setting is read and parsed twice per call; the
            // first result only feeds the log.
            Log.d("DEBUG",DadosLogin().optString(KEY_LIBERAVENDAMINHASACOLA));
            return VALUE_YES.equals(DadosLogin().getString(KEY_LIBERAVENDAMINHASACOLA));
        } catch (Exception e) {
            Log.d("ERRO",KEY_LIBERAVENDAMINHASACOLA);
            Log.d("ERRO", e.toString());
            return false;
        }
    }

    public static String HASH() {
        try {
            return DadosLogin().getString("SENHASITE");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks URL_HMG or URL_PROD from the URL_SITE setting; an absent key or the text "null" gives
     * null. Unlike the other getters, exceptions are reported to Crashlytics before returning
     * null.
     */
    public static String URL_SITE_FAVORITA(boolean isHomolog)
    {
        try {
            String key_url = isHomolog ? "URL_HMG" : "URL_PROD";

            JSONObject object = ConfiguracoesDB.getObj("URL_SITE");

            if (object != null && (object.has(key_url) && !"null".equals(object.getString(key_url))) ) {
                return object.getString(key_url);
            } else {
                return null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public static void gravarIDSITEValidacaoDoc(long idSite) {
        ConfiguracoesDB.gravarLong(KEY_IDSITE_VALIDA_DOC, idSite);
    }

    public static long leIDSITEValidacaoDoc() {
        return ConfiguracoesDB.getLong(KEY_IDSITE_VALIDA_DOC);
    }

    public static void gravarNASCIMENTOValidacaoDoc(String dataNascimento) {
        ConfiguracoesDB.gravarString(KEY_NASCIMENTO_VALIDA_DOC, dataNascimento);
    }

    public static String leDATANASCIMENTOValidacaoDoc() {
        return ConfiguracoesDB.getString(KEY_NASCIMENTO_VALIDA_DOC);
    }

    /**
     * Slot 0 is the emission date and slot 1 the return date, both starting as "---". The emission
     * step has its own catch, so a bad DATANOTA leaves "---" in slot 0 but still lets the return
     * date be filled. With no active note, both slots stay "---".
     */
    public static String[] DATA_EMISSAO_RETORNO_NOTA() {
        String[] RETORNO = new String[]{"---", "---"};
        try {
            JSONObject NOTA = DadosNotaAtiva();

            try {
                String EMISSAO = FodraUtils.dataJSONDataParaDiaMesAnoTracoHoraMinuto(NOTA.getJSONObject(KEY_NOTA).getString(KEY_DATANOTA));
                Log.d("DATAEMISSAO", EMISSAO);
                RETORNO[0] = EMISSAO;
            } catch (Exception e) { }

            String DATARETORNO = NOTA.getJSONObject(KEY_NOTA).getString("DATARETORNO");
            Log.d("DATARETORNO", DATARETORNO);
            RETORNO[1] = FodraUtils.dataJSONDataParaDiaMesAno(DATARETORNO);

        } catch (Exception e) { }

        return RETORNO;
    }

    public static ArrayList<ProdutosDB> PRODUTOS_NOTA_ATIVA() {
        return PRODUTOS_NOTA_ATIVA(null);
    }

    // produtos com foto salva primeiro, depois os demais, cada grupo em ordem de nome
    public static ArrayList<ProdutosDB> PRODUTOS_NOTA_ATIVA(JSONObject jsonObject) {
        // A null argument means the stored active note. RETORNO is filled only after both groups
        // are sorted, so any exception, including a missing ITENS array, returns an empty list
        // rather than a partial one.
        ArrayList<ProdutosDB> RETORNO = new ArrayList<>();

        ArrayList<ProdutosDB> produtosAux = new ArrayList<>();
        ArrayList<ProdutosDB> produtosRestantes = new ArrayList<>();


        try {
            RETORNO = new ArrayList<>();

            if (jsonObject == null) {
                jsonObject = DadosNotaAtiva();
            }

            JSONArray jsonArray = jsonObject.getJSONArray(KEY_ITEMS);

            if (jsonArray == null) {
                return null;
            }

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jProduto = jsonArray.getJSONObject(i);
                // Items that doJSON returns as null are dropped.
                ProdutosDB produto = ProdutosDB.doJSON(jProduto);

                if (produto != null) {
                    // Example: items "b" (first photo saved), "A" (no photos) and "c" (photo
                    // saved) give [b, c, A].
                    if (produto.FOTOS.length > 0) {
                        if (hasPhotos(produto.FOTOS)) {
                            produtosAux.add(produto);
                        } else {
                            produtosRestantes.add(produto);
                        }
                    } else {
                        produtosRestantes.add(produto);
                    }
                }
            }

            // ordenar produtos com imagens da lista
            Collections.sort(produtosAux, (o1, o2) -> o1.NOMEPRODUTO.compareToIgnoreCase(o2.NOMEPRODUTO) );

            // ordenar produtos sem imagens da lista
            Collections.sort(produtosRestantes, (o1, o2) -> o1.NOMEPRODUTO.compareToIgnoreCase(o2.NOMEPRODUTO) );

            // adiciona produtos com imagens
            RETORNO.addAll(produtosAux);

            // adiciona produtos sem imagens
            RETORNO.addAll(produtosRestantes);

        } catch (Exception ignored) { }

        return RETORNO;
    }

    /**
     * Checks only the first photo. It must exist under EXTERNAL_IMAGE_PATH with the name from
     * geraNomeInternoFoto and must decode as a bitmap. A file that exists but fails to decode is
     * deleted and counts as missing. An empty array returns true, but the caller only passes
     * non-empty ones.
     */
    private static boolean hasPhotos(String[] photos)
    {
        if (photos.length > 0) {
            String photo = photos[0];
            String nomeInterno = geraNomeInternoFoto(photo);
            String caminhoCompleto = AppSettings.EXTERNAL_IMAGE_PATH + "/" + nomeInterno;

            if (!FodraUtils.ArquivoExiste(caminhoCompleto)) {
                return false;
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(caminhoCompleto);

                if (bitmap == null) {
                    FodraUtils.DeletaArquivo(caminhoCompleto);
                    return false;
                }
            }
        }
        
        return true;
    }

    public static void GRAVA_NOME_TELEFONE(String NOME, String TELEFONE) {
        // String.format writes a null name or phone as "null". Example: "Ana" and "1199" are
        // stored as "Ana#_#_#1199" and cached.
        __NOME_TELEFONE = String.format("%s%s%s", NOME, SEPARADOR_NOME_TELEFONE, TELEFONE);
        ConfiguracoesDB.gravarString(KEY_NOME_TELEFONE, __NOME_TELEFONE);
    }

    public static String[] NOME_TELEFONE() {
        String[] NOME_TELEFONE = new String[] {"", ""};

        // The cache is loaded from the table only while it is empty, so a value written directly
        // through ConfiguracoesDB is not seen until zerarNomeTelefonePermite clears it.
        if (__NOME_TELEFONE == null || __NOME_TELEFONE.isEmpty()) {
            __NOME_TELEFONE = ConfiguracoesDB.getString(KEY_NOME_TELEFONE);
        }

        if (__NOME_TELEFONE != null && !__NOME_TELEFONE.isEmpty()) {
            // split drops trailing empty parts, so "Ana#_#_#" gives one part and the phone stays
            // "". A name that contains the separator shifts the parts, and anything after a second
            // separator is ignored.
            String[] NOMES = __NOME_TELEFONE.split(SEPARADOR_NOME_TELEFONE);

            if (NOMES.length > 0) {
                NOME_TELEFONE[0] = NOMES[0];
            }

            if (NOMES.length > 1) {
                NOME_TELEFONE[1] = NOMES[1];
            }
        }

        return NOME_TELEFONE;
    }
    public static boolean PERMITE_VINCULAR() {
        if (__PERMITE_VINCULAR == -1) {
            __PERMITE_VINCULAR = ConfiguracoesDB.getLong(KEY_PERMITE_VINCULAR);
        }

        // Only 1 counts as allowed; 0 and the -1 of a missing setting both give false.
        return (__PERMITE_VINCULAR == 1);
    }

    public static boolean isShareDescription(){
        // Defaults to true when the setting has never been written; otherwise true only for a
        // stored 1. This takes two table reads.
        if (!hasShareDescription())
            return true;
        else
            return ConfiguracoesDB.getLong(SHARE_DESCRIPTION) == 1;
    }

    public static void setShareDescription(boolean status){
        ConfiguracoesDB.gravarLong(SHARE_DESCRIPTION, status ? 1 : 0);
    }

    /**
     * The cache is updated before the write, so it holds the new value even if gravarLong fails.
     */
    public static void GRAVA_PERMITE_VINCULAR(boolean permite) {
        __PERMITE_VINCULAR = (permite ? 1 : 0 );

        ConfiguracoesDB.gravarLong(KEY_PERMITE_VINCULAR, permite ? 1 : 0 );
    }

    public static void zerarNomeTelefonePermite() {
        __NOME_TELEFONE = null;
        __PERMITE_VINCULAR = -1;
    }

    /**
     * Builds the local file name from the md5 helper's hash of the link plus the first extension
     * found anywhere in the lowercased link, checked in the order below. Example: "img/a.PNG?v=1"
     * gives hash + ".png". A ".jpeg" link also ends in ".jpg", and a link with none of these gets
     * the bare hash.
     */
    public static String geraNomeInternoFoto(String link) {
        String hash = FodraUtils.md5(link);

        if (link.toLowerCase().contains(".jpg")) {
            return hash + ".jpg";
        } else if (link.toLowerCase().contains(".jpeg")) {
            return hash + ".jpg";
        } else if (link.toLowerCase().contains(".gif")) {
            return hash + ".gif";
        } else if (link.toLowerCase().contains(".bmp")) {
            return hash + ".bmp";
        } else if (link.toLowerCase().contains(".png")) {
            return hash + ".png";
        }

        return hash;
    }

    public static void MarcarEnvioPendente(boolean pendente) {
        ConfiguracoesDB.gravarLong(KEY_ENVIO_PENDENTE, pendente ? 1 : 0);
    }

    public static boolean VerificarEnvioPendente() {
        // A never-written setting reads as -1, so it means not pending.
        long pendente = ConfiguracoesDB.getLong(KEY_ENVIO_PENDENTE);
        return (pendente == 1);
    }

    public static void GravarToken(String token) {
        ConfiguracoesDB.gravarString(KEY_TOKEN, token);
    }

    public static String LerToken() {
        return ConfiguracoesDB.getString(KEY_TOKEN);
    }

    public static void GravarTokenInformadoParaCentral(boolean enviado) {
        ConfiguracoesDB.gravarLong(KEY_TOKEN_INFORMADO_PARA_CENTRAL, enviado ? 1 : 0);
    }

    public static boolean tokenInformadoParaCentral() {
        // False until a 1 is stored by GravarTokenInformadoParaCentral(true); a missing setting
        // reads as -1.
        return (ConfiguracoesDB.getLong(KEY_TOKEN_INFORMADO_PARA_CENTRAL) == 1);
    }
}
