/*
 * Checks the key-value settings table and the ControllerDB getters built on it, inside a
 * Robolectric app whose database each test starts empty, as the opening assertions of several
 * tests rely on. Values are written through ConfiguracoesDB, overwritten in place, removed and
 * read back with typed defaults. The login and active-note entries are JSON objects whose nested
 * fields ControllerDB turns into ids, names, flags and formatted dates, with a fixed fallback for
 * each missing or unparsable field. The last tests cover the local photo name derived from a link
 * and the order of the note's products, which depends on which photos are saved on disk.
 */
package br.com.bratavex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.photobook.AppSettings;
import br.com.bratavex.utils.DatabaseUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 20 and the stored settings every screen reads: ConfiguracoesDB and the ControllerDB rules over it. */
@RunWith(RobolectricTestRunner.class)
public class ControllerDBTest {

    /**
     * ServidorDeTeste hands back the same base URL on later calls, so every test class can call it
     * without starting a second server process.
     */
    @BeforeClass
    public static void servidor() throws Exception {
        // The app's start sends its push token to the server.
        ServidorDeTeste.iniciar();
    }

    @Before
    public void semCache() {
        // Drops the name, phone and link values ControllerDB keeps in memory, so a getter reads
        // what the database holds instead of a value cached earlier.
        ControllerDB.zerarNomeTelefonePermite();
    }

    /**
     * Counts the CONFIGURACOES rows for one KEY, so a test can prove that a second write replaced
     * the row instead of adding another.
     */
    private static long linhas(String chave) {
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(true);
        long n = android.database.DatabaseUtils.queryNumEntries(db, "CONFIGURACOES", "KEY = ?", new String[]{chave});
        // The connection is opened per call and closed here, so no handle stays open between
        // assertions.
        db.close();
        return n;
    }

    /**
     * Each typed writer must round-trip through its matching reader, and removing one key must
     * leave the other keys in place.
     */
    @Test
    public void settingsAreStoredOverwrittenAndRemoved() throws Exception {
        assertTrue(ConfiguracoesDB.gravarString("NOME", "Ana"));
        assertTrue(ConfiguracoesDB.gravarString("NOME", "Bia"));
        assertEquals("Bia", ConfiguracoesDB.getString("NOME"));
        // One row after two writes: gravarString updates the existing key, and the read above
        // returns the later value, Bia.
        assertEquals(1, linhas("NOME"));
        ConfiguracoesDB.gravarLong("N", 42);
        assertEquals(42, ConfiguracoesDB.getLong("N"));
        ConfiguracoesDB.gravarDouble("D", 1.25);
        assertEquals(1.25, ConfiguracoesDB.getDouble("D"), 0);
        ConfiguracoesDB.gravarObj("O", new JSONObject().put("A", 1));
        assertEquals(1, ConfiguracoesDB.getObj("O").getInt("A"));

        // remove reports true for a key that was present; afterwards keyExists is false for it,
        // while N is untouched.
        assertTrue(ConfiguracoesDB.remove("NOME"));
        assertFalse(ConfiguracoesDB.keyExists("NOME"));
        assertTrue(ConfiguracoesDB.keyExists("N"));
        // EsvaziarTabela deletes every key, so N, present a line earlier, is gone afterwards.
        assertTrue(ConfiguracoesDB.EsvaziarTabela());
        assertFalse(ConfiguracoesDB.keyExists("N"));
    }

    /**
     * Each reader has its own default for a missing key: an empty string, -1, 0.0 or an empty JSON
     * object.
     */
    @Test
    public void missingOrBadSettingsReadAsDefaults() {
        assertEquals("", ConfiguracoesDB.getString("NADA"));
        assertEquals(-1, ConfiguracoesDB.getLong("NADA"));
        assertEquals(0.0, ConfiguracoesDB.getDouble("NADA"), 0);
        assertEquals(0, ConfiguracoesDB.getObj("NADA").length());
        assertFalse(ConfiguracoesDB.keyExists("NADA"));

        ConfiguracoesDB.gravarString("VAZIO", "");
        // A stored empty string still counts as an existing key.
        assertTrue(ConfiguracoesDB.keyExists("VAZIO"));
        // An empty value cannot be read as a number, so getLong falls back to the same -1 as a
        // missing key.
        assertEquals(-1, ConfiguracoesDB.getLong("VAZIO"));
        ConfiguracoesDB.gravarString("RUIM", "{ruim");
        // Text that is not valid JSON reads as an empty object instead of throwing.
        assertEquals(0, ConfiguracoesDB.getObj("RUIM").length());
    }

    @Test
    public void loginDataOrItsFallbacks() throws Exception {
        // Before any login is stored, each getter returns a marker value: -1 for ids, -x- for the
        // name, a CPF starting with -- falha --, an empty hash and false.
        assertFalse(ControllerDB.temDadosLogin());
        assertEquals(-1, ControllerDB.IDVENDEDORA());
        assertEquals(-1, ControllerDB.IDPAIS());
        assertEquals("-x-", ControllerDB.NOME());
        assertTrue(ControllerDB.CPF().startsWith("-- falha --"));
        assertEquals("", ControllerDB.HASH());
        assertFalse(ControllerDB.LIBERAVENDAMINHASACOLA());

        // The getters read from the DADOS object nested inside the stored login entry, not from
        // its top level.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_LOGIN, new JSONObject("{\"DADOS\":{"
                + "\"IDVENDEDORA\":201,\"IDREPRESENTANTE\":301,\"IDFILIAL\":1,\"IDPAIS\":6,\"NOMEPESSOA\":\"MARIA SOUZA\","
                + "\"CPF\":\"529.982.247-25\",\"SENHASITE\":\"abc\",\"LIBERAVENDAMINHASACOLA\":\"S\"}}"));
        assertTrue(ControllerDB.temDadosLogin());
        assertEquals(201, ControllerDB.IDVENDEDORA());
        assertEquals(301, ControllerDB.IDREPRESENTANTE());
        assertEquals(1, ControllerDB.IDFILIAL());
        assertEquals(6, ControllerDB.IDPAIS());
        assertEquals("MARIA SOUZA", ControllerDB.NOME());
        assertEquals("529.982.247-25", ControllerDB.CPF());
        // HASH is taken from the SENHASITE field.
        assertEquals("abc", ControllerDB.HASH());
        // The flag is stored as the text S and read as true.
        assertTrue(ControllerDB.LIBERAVENDAMINHASACOLA());
        // The check logs its flag, not the login with its password hash.
        for (ShadowLog.LogItem linha : ShadowLog.getLogs()) assertFalse(linha.msg, String.valueOf(linha.msg).contains("SENHASITE"));
    }

    @Test
    public void activeNoteDataOrItsFallbacks() throws Exception {
        // With no note stored, both dates read as ---, the number is empty, WhatsApp support is
        // off and the product list is empty.
        assertArrayEquals(new String[]{"---", "---"}, ControllerDB.DATA_EMISSAO_RETORNO_NOTA());
        assertEquals("", ControllerDB.NUMERO_NOTA());
        assertFalse(ControllerDB.isWhatsappSupportEnabled());
        assertTrue(ControllerDB.PRODUTOS_NOTA_ATIVA().isEmpty());

        // NOTA holds the number and dates, CONFIGS the flags and contact number; both sit under
        // the single KEY_NOTA_ATIVA entry.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, new JSONObject("{\"NOTA\":{\"NUMERONOTA\":\"458712\","
                + "\"DATANOTA\":\"2021-03-15T14:30:00\",\"DATARETORNO\":\"2021-04-09T00:00:00\"},\"CONFIGS\":{"
                + "\"EXIBIR_INFOS_DESCONTO_FAVORITA\":\"S\",\"HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS\":\"N\","
                + "\"NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS\":\"5511999990001\",\"URL2VIABOLETOECOMM\":null}}"));
        assertTrue(ControllerDB.temDadosNotaAtiva());
        assertEquals("458712", ControllerDB.NUMERO_NOTA());
        // Emission keeps the time and return drops it: 2021-03-15T14:30:00 becomes 15/03/2021 -
        // 14:30, and 2021-04-09T00:00:00 becomes 09/04/2021.
        assertArrayEquals(new String[]{"15/03/2021 - 14:30", "09/04/2021"}, ControllerDB.DATA_EMISSAO_RETORNO_NOTA());
        assertTrue(ControllerDB.EXIBIR_INFOS_DESCONTO_FAVORITA());
        // HABILITA_ATENDIMENTO_WHATSAPP_PRODUTOS is N, so support stays off although a contact
        // number is present.
        assertFalse(ControllerDB.isWhatsappSupportEnabled());
        assertEquals("5511999990001", ControllerDB.NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS());
        assertNull(ControllerDB.URL_2VIA_BOLETO()); // a JSON null

        // A bad emission date does not keep the return date from being shown.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA,
                new JSONObject("{\"NOTA\":{\"DATANOTA\":\"ontem\",\"DATARETORNO\":\"2021-04-09\"}}"));
        // Each date is parsed on its own: ontem fails and becomes ---, while a return date with no
        // time part still formats as 09/04/2021.
        assertArrayEquals(new String[]{"---", "09/04/2021"}, ControllerDB.DATA_EMISSAO_RETORNO_NOTA());
    }

    @Test
    public void siteUrlByEnvironment() throws Exception {
        // No URL_SITE entry gives null.
        assertNull(ControllerDB.URL_SITE_FAVORITA(false));
        ConfiguracoesDB.gravarObj("URL_SITE", new JSONObject("{\"URL_PROD\":\"https://loja\",\"URL_HMG\":\"null\"}"));
        assertEquals("https://loja", ControllerDB.URL_SITE_FAVORITA(false));
        // true selects URL_HMG, and the text null stored there reads as null, the same as a
        // missing address; false selects URL_PROD.
        assertNull(ControllerDB.URL_SITE_FAVORITA(true));
    }

    @Test
    public void flagsAndIdentificationWithTheirDefaults() {
        // Defaults before anything is stored: linking off, description sharing on, no pending
        // send, token not yet reported, and an empty name and phone.
        assertFalse(ControllerDB.PERMITE_VINCULAR());
        assertTrue(ControllerDB.isShareDescription());
        assertFalse(ControllerDB.VerificarEnvioPendente());
        assertFalse(ControllerDB.tokenInformadoParaCentral());
        assertArrayEquals(new String[]{"", ""}, ControllerDB.NOME_TELEFONE());

        ControllerDB.GRAVA_PERMITE_VINCULAR(true);
        ControllerDB.setShareDescription(false);
        ControllerDB.MarcarEnvioPendente(true);
        ControllerDB.GravarTokenInformadoParaCentral(true);
        ControllerDB.GRAVA_NOME_TELEFONE("Ana", "11 98888-7777");
        // Dropping the cache here makes every following assertion check what reached the database,
        // not what the setters left in memory.
        ControllerDB.zerarNomeTelefonePermite(); // read back from the database
        assertTrue(ControllerDB.PERMITE_VINCULAR());
        assertFalse(ControllerDB.isShareDescription());
        assertTrue(ControllerDB.VerificarEnvioPendente());
        assertTrue(ControllerDB.tokenInformadoParaCentral());
        assertArrayEquals(new String[]{"Ana", "11 98888-7777"}, ControllerDB.NOME_TELEFONE());

        ControllerDB.GRAVA_NOME_TELEFONE("Ana", "");
        // Writing an empty phone replaces the earlier one instead of keeping it.
        assertArrayEquals(new String[]{"Ana", ""}, ControllerDB.NOME_TELEFONE());
    }

    @Test
    public void photoNameIsTheLinksMd5WithTheFirstKnownExtension() {
        // The name is a 32-character hex digest of the whole link, query included, plus the
        // extension: ?v=1 does not hide .png, JPEG in any case becomes .jpg, .gif wins over the
        // .png after it, and a link with no known extension gets no suffix.
        assertEquals("adae4427af3e898aab396a3951c83d0b.png", ControllerDB.geraNomeInternoFoto("http://x/foto.png?v=1"));
        assertEquals("cd5963eb6b7e8392977314610f647794.jpg", ControllerDB.geraNomeInternoFoto("http://x/foto.JPEG"));
        assertEquals("211f571255c5b0704599ae28593e6f9b.gif", ControllerDB.geraNomeInternoFoto("http://x/foto.gif.png"));
        assertEquals("4215f93be18bde8aaac707c08e68f4df", ControllerDB.geraNomeInternoFoto("http://x/foto"));
    }

    /**
     * Builds one note item as JSON text; a null photo gives an empty FOTOS array. The name is
     * inserted without escaping, so it must not contain a quote.
     */
    private static String item(long id, String nome, String foto) {
        return String.format("{\"IDPRODUTO\":%d,\"NOMEPRODUTO\":\"%s\",\"FOTOS\":[%s]}", id, nome,
                foto == null ? "" : "\"" + foto + "\"");
    }

    @Test
    public void productsWithSavedPhotoFirstThenTheOthersEachByName() throws Exception {
        // Photos are looked up as files in this folder.
        File pasta = new File(AppSettings.EXTERNAL_IMAGE_PATH);
        pasta.mkdirs();
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("wpp.png")) {
            png = in.readAllBytes();
        }
        // Each file is named exactly as geraNomeInternoFoto names its link, which is how these two
        // products count as having a saved photo; camisa's photo is never written.
        Files.write(new File(pasta, ControllerDB.geraNomeInternoFoto("http://x/anel.png")).toPath(), png);
        Files.write(new File(pasta, ControllerDB.geraNomeInternoFoto("http://x/brinco.png")).toPath(), png);

        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, new JSONObject("{\"ITENS\":["
                + item(1, "Daa", null) + "," + item(2, "camisa", "http://x/camisa.png") + ","
                + item(3, "BRINCO", "http://x/brinco.png") + ",{\"IDPRODUTO\":6,\"FOTOS\":[]},"
                + item(5, "anel", "http://x/anel.png") + "]}"));

        List<String> nomes = new ArrayList<>();
        for (ProdutosDB p : ControllerDB.PRODUTOS_NOTA_ATIVA()) {
            nomes.add(p.NOMEPRODUTO);
        }
        // camisa's photo is not saved; the item without a name is left out.
        assertEquals(List.of("anel", "BRINCO", "camisa", "Daa"), nomes);
    }

    @Test
    public void productReadFromANoteItem() throws Exception {
        // doJSON maps the item's fields: a JSON null DESCRICAO becomes an empty string, DESCONTO S
        // becomes true, QUANTIDADE_VENDIDA fills QUANTIDADEVENDIDA and FOTOS becomes a String
        // array.
        ProdutosDB p = ProdutosDB.doJSON(new JSONObject("{\"IDPRODUTO\":1001,\"NOMEPRODUTO\":\"COLAR\","
                + "\"DESCRPRODUTO\":\"Oferta\",\"DESCRICAO\":null,\"CODIGOSISDIST\":\"CL1001\",\"PRECO\":89.9,"
                + "\"DESCONTO\":\"S\",\"QUANTIDADE\":3,\"QUANTIDADE_VENDIDA\":1,\"FOTOS\":[\"a.png\",\"b.png\"]}"));
        assertEquals(1001, p.IDPRODUTO);
        assertEquals("Oferta", p.DESCRPRODUTO);
        assertEquals("", p.DESCRICAO);
        assertEquals("CL1001", p.CODIGOSISDIST);
        assertEquals(89.9, p.PRECO, 0);
        assertTrue(p.DESCONTO);
        assertEquals(3, p.QUANTIDADE);
        assertEquals(1, p.QUANTIDADEVENDIDA);
        assertArrayEquals(new String[]{"a.png", "b.png"}, p.FOTOS);

        // Optional fields that are absent read as an empty string and an empty photo array, and N
        // reads as false.
        ProdutosDB minimo = ProdutosDB.doJSON(new JSONObject("{\"IDPRODUTO\":7,\"NOMEPRODUTO\":\"X\",\"DESCONTO\":\"N\"}"));
        assertFalse(minimo.DESCONTO);
        assertEquals("", minimo.DESCRPRODUTO);
        assertEquals(0, minimo.FOTOS.length);
        // An IDPRODUTO that is not a number makes doJSON return null instead of throwing.
        assertNull(ProdutosDB.doJSON(new JSONObject("{\"IDPRODUTO\":\"sete\",\"NOMEPRODUTO\":\"X\"}")));
    }
}
