/*
 * Stand-in for the app's backend (the RMC_PB web service that ComunicacaoServidor / InterfaceWebService call,
 * the banner list that ProdutosNota reads with Volley, and the photo, banner and background images), for local
 * runs and tests only. HTTPS on localhost with a certificate made by keytool at start; data from a JSON file;
 * every change (passwords, sales, tokens, shares, receipts) lives in memory for the run.
 *
 * java -jar target/photobook-stub-server-1.0.jar [data.json] [port] [truststore.p12]
 * (no data file: the dados.json shipped beside it; port 0 or none: a free one; no trust store path: a temp file).
 * Prints "TRUSTSTORE <path>", "TRUSTSTORE_PASSWORD <password>" and, once it answers, "PORT <port>"; logs one
 * line per request on stderr. Runs until killed or until the process that started it ends.
 */
package br.com.bratavex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServidorStub {

    static final String SENHA_CHAVES = "changeit";
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    // Key the app sends per item in vendas/registrar and ProdutosDB.doJSON reads back from the note.
    static final String QTDE_VENDIDA = "QUANTIDADE_VENDIDA";
    // A note photo after DownloadImagesViewModel.prepareImages: ...acessar3?foto=<name>/BR|ES/assinada_v2
    static final Pattern FOTO = Pattern.compile("foto=([^/&]+)/(BR|ES)/assinada_v2");

    final JSONObject dados;
    final Set<String> fotos = new HashSet<>(), imagens = new HashSet<>();
    final Map<String, Long> vendidos = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, Integer> compartilhadas = new HashMap<>();
    final Map<Long, Integer> recebimentos = new HashMap<>();
    final Map<String, Function<JSONObject, JSONObject>> acoes = new HashMap<>();

    ServidorStub(String texto, String host) {
        // {HOST} -> localhost:<port>, {HOJE+n} -> now plus n days
        texto = texto.replace("{HOST}", host);
        Matcher m = Pattern.compile("\\{HOJE([+-]\\d+)?\\}").matcher(texto);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            long dias = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(sb, LocalDateTime.now().plusDays(dias).format(DATA));
        }
        texto = m.appendTail(sb).toString();
        // The images the server hands out are exactly those the data links to.
        for (m = Pattern.compile("acessar\\?foto=([^/\"]+)/true").matcher(texto); m.find(); ) fotos.add(m.group(1));
        for (m = Pattern.compile("https?://" + Pattern.quote(host) + "(/imagens/[^\"?]+)").matcher(texto); m.find(); )
            imagens.add(m.group(1));
        dados = new JSONObject(texto);

        acoes.put("login/validar_doc", this::validarDoc);
        acoes.put("login/validar_senha", this::validarSenha);
        acoes.put("login/alterar_senha", this::alterarSenha);
        acoes.put("backgrounds/novo", this::novoFundo);
        acoes.put("configuracoes/verificar_atendimento_disponivel", this::atendimento);
        acoes.put("configuracoes/listar", this::listarConfiguracoes);
        acoes.put("notas/ativa", p -> nota("IDVENDEDORA", p.optString("IDVENDEDORA")));
        acoes.put("notas/ativa_distribuidor", p -> nota("IDREPRESENTANTE", p.optString("IDREPRESENTANTE")));
        acoes.put("vendas/registrar", this::registrarVendas);
        acoes.put("produtos/compartilhar", this::compartilhar);
        acoes.put("notificacoes/cadastrar_token", this::cadastrarToken);
        acoes.put("notificacoes/informar_recebimento", this::informarRecebimento);
        acoes.put("notificacoes/banners_disponiveis", this::banners);
    }

    static JSONObject ok() { return new JSONObject().put("ERRO", 0); }

    static JSONObject erro(String msg) { return new JSONObject().put("ERRO", 1).put("MSG", msg); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // Documents match whatever mask they are typed with: only letters and digits count.
    static String doc(String s) { return s == null ? "" : s.replaceAll("[^0-9A-Za-z]", "").toUpperCase(); }

    JSONObject pessoa(String campo, String valor) {
        for (Object o : dados.getJSONArray("PESSOAS")) {
            JSONObject p = (JSONObject) o;
            boolean igual = campo.equals("CPF") ? !doc(valor).isEmpty() && doc(p.optString(campo)).equals(doc(valor))
                    : p.optString(campo).equals(valor);
            if (igual) return p;
        }
        return null;
    }

    JSONObject crieSuaSenha(JSONObject p) {
        return erro("Crie a sua senha para continuar.").put("CODIGO", "CRIE_SUA_SENHA")
                .put("IDSITE", p.get("IDSITE")).put("NASCIMENTO", p.get("NASCIMENTO"));
    }

    JSONObject validarDoc(JSONObject req) {
        JSONObject p = pessoa("CPF", req.optString("DOC"));
        if (p == null) return erro("Documento não cadastrado. Confira o número digitado.");
        if (!req.optString("TOKEN").isEmpty()) tokens.put(req.getString("TOKEN"), p.getLong("IDPESSOA"));
        if (!p.has("SENHA")) return crieSuaSenha(p);
        return ok().put("IDSITE", p.get("IDSITE")).put("NASCIMENTO", p.get("NASCIMENTO")).put("NOME", p.get("NOMEPESSOA"));
    }

    JSONObject validarSenha(JSONObject req) {
        JSONObject p = pessoa("CPF", req.optString("DOC"));
        if (p == null) return erro("Documento não cadastrado. Confira o número digitado.");
        if (!p.has("SENHA")) return crieSuaSenha(p);
        String hash = md5(p.getString("SENHA"));
        String enviada = req.optString("SENHA").isEmpty() ? req.optString("SENHA_MD5") : md5(req.getString("SENHA"));
        if (!hash.equals(enviada)) return erro("Senha incorreta. Tente novamente.");
        JSONObject dadosLogin = new JSONObject(p.toString()).put("SENHASITE", hash);
        dadosLogin.remove("SENHA");
        return ok().put("DADOS", dadosLogin);
    }

    JSONObject alterarSenha(JSONObject req) {
        JSONObject p = pessoa("CPF", req.optString("DOC"));
        if (p == null) return erro("Documento não cadastrado. Confira o número digitado.");
        if (req.optString("SENHA").isEmpty()) return erro("Informe a nova senha.");
        p.put("SENHA", req.getString("SENHA"));
        return ok().put("MSG", "Senha alterada com sucesso.");
    }

    // The background after the current one, in the data's order (the first when there is none yet).
    JSONObject novoFundo(JSONObject req) {
        JSONArray fundos = dados.getJSONArray("BACKGROUNDS");
        if (fundos.isEmpty()) return erro("Nenhum fundo disponível.");
        int i = 0;
        for (int k = 0; k < fundos.length(); k++)
            if (fundos.getJSONObject(k).optString("IDBACKGROUND").equals(req.optString("IDBACKGROUND_ATUAL")))
                i = (k + 1) % fundos.length();
        JSONObject f = fundos.getJSONObject(i);
        return ok().put("IDBACKGROUND_NOVO", f.optString("IDBACKGROUND"))
                .put("URL", f.getString("URL") + "?w=" + req.optInt("LARGURA", 1024) + "&h=" + req.optInt("ALTURA", 1024));
    }

    JSONObject atendimento(JSONObject req) {
        JSONObject a = dados.getJSONObject("ATENDIMENTO");
        if (!"S".equals(a.optString("HABILITA_ATENDIMENTO_WHATSAPP_LOGIN"))) return erro("Atendimento indisponível no momento.");
        return ok().put("NUMERO_ATENDIMENTO_WHATSAPP_LOGIN", a.get("NUMERO_ATENDIMENTO_WHATSAPP_LOGIN"))
                .put("MENSAGEM_INICIAL_WHATSAPP_LOGIN", a.get("MENSAGEM_INICIAL_WHATSAPP_LOGIN"));
    }

    JSONObject listarConfiguracoes(JSONObject req) {
        JSONObject p = pessoa("IDPESSOA", req.optString("IDPESSOA"));
        if (p == null) return erro("Pessoa não encontrada.");
        JSONObject s = dados.getJSONObject("URL_SITE");
        String id = p.optString("IDPESSOA");
        return ok().put("URL_PROD", s.getString("URL_PROD").replace("{IDPESSOA}", id))
                .put("URL_HMG", s.getString("URL_HMG").replace("{IDPESSOA}", id));
    }

    JSONObject notaDados(String campo, String valor) {
        for (Object o : dados.getJSONArray("NOTAS"))
            if (((JSONObject) o).getJSONObject("NOTA").optString(campo).equals(valor)) return (JSONObject) o;
        return null;
    }

    // The seller's or distributor's active note, each item with what was sold of it so far.
    JSONObject nota(String campo, String id) {
        JSONObject n = id.isEmpty() || id.equals("-1") ? null : notaDados(campo, id);
        if (n == null) return erro("Não há nota ativa no momento.");
        String numero = n.getJSONObject("NOTA").getString("NUMERONOTA");
        JSONArray itens = new JSONArray();
        for (Object o : n.getJSONArray("ITENS")) {
            JSONObject item = new JSONObject(o.toString());
            itens.put(item.put(QTDE_VENDIDA, vendidos.getOrDefault(numero + "/" + item.get("IDPRODUTO"), 0L)));
        }
        return ok().put("NOTA", n.getJSONObject("NOTA")).put("CONFIGS", dados.getJSONObject("CONFIGS")).put("ITENS", itens);
    }

    JSONObject registrarVendas(JSONObject req) {
        JSONObject venda = req.optJSONObject("DADOS");
        String numero = venda == null || venda.optJSONObject("NOTA") == null ? "" : venda.getJSONObject("NOTA").optString("NUMERONOTA");
        JSONObject n = notaDados("NUMERONOTA", numero);
        if (n == null) return erro("Nota não encontrada.");
        Set<String> daNota = new HashSet<>();
        for (Object o : n.getJSONArray("ITENS")) daNota.add(((JSONObject) o).optString("IDPRODUTO"));
        int registrados = 0;
        for (Object o : venda.optJSONArray("ITENS") == null ? new JSONArray() : venda.getJSONArray("ITENS")) {
            JSONObject item = (JSONObject) o;
            if (!item.has(QTDE_VENDIDA) || !daNota.contains(item.optString("IDPRODUTO"))) continue;
            vendidos.put(numero + "/" + item.optString("IDPRODUTO"), item.getLong(QTDE_VENDIDA));
            registrados++;
        }
        return ok().put("MSG", "Vendas registradas.").put("QUANTIDADE", registrados);
    }

    JSONObject compartilhar(JSONObject req) {
        JSONArray lista = req.optJSONArray("FOTOS");
        if (lista == null || lista.isEmpty()) return erro("Nenhuma foto informada.");
        return ok().put("QUANTIDADE", compartilhadas.merge(req.optString("CPF"), lista.length(), Integer::sum));
    }

    JSONObject cadastrarToken(JSONObject req) {
        if (req.optString("TOKEN").isEmpty()) return erro("Token não informado.");
        tokens.put(req.getString("TOKEN"), req.optLong("IDPESSOA", -1));
        return ok().put("QUANTIDADE", tokens.size());
    }

    JSONObject informarRecebimento(JSONObject req) {
        if (!req.has("IDMSG")) return erro("Mensagem não informada.");
        return ok().put("QUANTIDADE", recebimentos.merge(req.getLong("IDMSG"), 1, Integer::sum));
    }

    // Banners of the seller's branch that have not ended yet (those not yet begun are sent too; the app checks the window).
    JSONObject banners(JSONObject req) {
        JSONObject p = pessoa("IDVENDEDORA", req.optString("IDVENDEDORA"));
        if (p == null) return erro("Vendedora não encontrada.");
        String agora = LocalDateTime.now().format(DATA);
        JSONArray lista = new JSONArray();
        for (Object o : dados.getJSONArray("BANNERS")) {
            JSONObject b = (JSONObject) o;
            if (b.optLong("IDFILIAL") == p.optLong("IDFILIAL") && b.getString("DATAFIM").compareTo(agora) >= 0) lista.put(b);
        }
        return ok().put("BANNERS", lista);
    }

    static Map<String, String> campos(String texto) {
        Map<String, String> m = new HashMap<>();
        if (texto != null && !texto.isEmpty())
            for (String par : texto.split("&")) {
                int i = par.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    static void responder(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
        System.err.printf("%s %s -> %d%n", ex.getRequestMethod(), ex.getRequestURI(), codigo);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, corpo.length);
        ex.getResponseBody().write(corpo);
        ex.close();
    }

    // POST str=<json> (or a query string) to /RMC_PB/<module>/<action>
    void servico(HttpExchange ex) throws IOException {
        String acao = ex.getRequestURI().getPath().substring("/RMC_PB/".length());
        int codigo = 200;
        JSONObject r;
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> form = campos(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject req = new JSONObject(form.getOrDefault("str", "{}"));
            campos(ex.getRequestURI().getRawQuery()).forEach(req::put);
            Function<JSONObject, JSONObject> f = acoes.get(acao);
            if (f == null) { codigo = 404; r = erro("Ação desconhecida: " + acao); }
            else synchronized (this) { r = f.apply(req); }
        } catch (RuntimeException e) {
            codigo = 400;
            r = erro("Requisição inválida: " + e.getMessage());
        }
        responder(ex, codigo, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Photos (after the app's rewriting), banners and backgrounds: a PNG of one solid colour taken from the name.
    void imagem(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        Matcher m = FOTO.matcher(query == null ? "" : query);
        String nome = null;
        int w = 800, h = 600;
        if (caminho.equals("/fotosprodutos/acessar3") && m.matches() && fotos.contains(m.group(1))) { nome = m.group(1); w = 720; h = 960; }
        else if (imagens.contains(caminho)) {
            nome = caminho;
            Map<String, String> q = campos(query);
            try {
                w = Integer.parseInt(q.getOrDefault("w", "800"));
                h = Integer.parseInt(q.getOrDefault("h", "600"));
            } catch (NumberFormatException e) { nome = null; }
        }
        if (nome == null || w < 1 || h < 1 || w > 4096 || h > 4096) {
            byte[] msg = ("Imagem não encontrada: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            responder(ex, 404, "text/plain; charset=utf-8", msg);
            return;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((nome.hashCode() & 0xff) / 256f, 0.5f, 0.65f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        responder(ex, 200, "image/png", png.toByteArray());
    }

    static void keytool(Object... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        for (int i = 0; i < args.length; i++) cmd[i + 1] = String.valueOf(args[i]);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String saida = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + saida);
    }

    // A key pair for localhost made now; its certificate alone goes into the trust store the app's JVM reads.
    static SSLContext tls(Path dir, Path confianca) throws Exception {
        Path chaves = dir.resolve("servidor.p12"), cert = dir.resolve("servidor.crt");
        for (Path p : new Path[]{dir, chaves, cert, dir.resolve("confianca.p12")}) p.toFile().deleteOnExit();
        keytool("-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", 2048, "-validity", 30, "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", chaves, "-storepass", SENHA_CHAVES);
        keytool("-exportcert", "-alias", "localhost", "-keystore", chaves, "-storepass", SENHA_CHAVES, "-file", cert);
        Files.deleteIfExists(confianca);
        // Certificates stored unencrypted, so the trust store also reads without its password.
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE", "-importcert", "-noprompt",
                "-alias", "localhost", "-file", cert, "-storetype", "PKCS12", "-keystore", confianca, "-storepass", SENHA_CHAVES);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(chaves)) { ks.load(in, SENHA_CHAVES.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, SENHA_CHAVES.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String texto;
        if (args.length > 0 && !args[0].isEmpty()) texto = Files.readString(Path.of(args[0]));
        else try (InputStream in = ServidorStub.class.getResourceAsStream("/dados.json")) {
            texto = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int porta = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Path dir = Files.createTempDirectory("servidor-stub");
        Path confianca = args.length > 2 ? Path.of(args[2]).toAbsolutePath() : dir.resolve("confianca.p12");

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(dir, confianca)));
        porta = server.getAddress().getPort();
        ServidorStub stub = new ServidorStub(texto, "localhost:" + porta);
        server.createContext("/RMC_PB/", stub::servico);
        server.createContext("/", stub::imagem);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        System.out.println("TRUSTSTORE " + confianca);
        System.out.println("TRUSTSTORE_PASSWORD " + SENHA_CHAVES);
        System.out.println("PORT " + porta);
        System.out.flush();
    }
}
