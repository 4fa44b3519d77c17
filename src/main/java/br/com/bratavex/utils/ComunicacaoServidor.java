/*
 * Sends HTTPS requests to the app server and downloads files, each on a new background thread
 * whose callbacks report the outcome. enviar builds <base>/RMC_PB/<controller>/<action>, posts
 * form-encoded parameters when any are given, and hands the status code and UTF-8 body to
 * ResultadoComunicacao. enviarArquivo posts fixed text fields plus one file as multipart data.
 * BaixarArquivo streams one URL to a path, and downloadMultipleFiles works through a list in
 * order, reporting each index to a listener. enviar, enviarArquivo and downloadMultipleFiles first
 * install a process-wide TLSv1.2 socket factory, once per process.
 */
package br.com.bratavex.utils;

import android.content.Context;
import android.util.Log;

import br.com.bratavex.photobook.AppSettings;

import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class ComunicacaoServidor {

    /**
     * Timeouts in milliseconds, 30 s to connect and 70 s between reads, used by enviar,
     * BaixarArquivo and downloadMultipleFiles; enviarArquivo sets its own read timeout.
     */
    private static final int TIMEOUT_CONEXAO = 30000;
    private static final int TIMEOUT_LEITURA = 70000;


    // Installs, once, a TLSv1.2 socket factory with the default trust managers for HTTPS connections
    private static void enableTLSv12() {

        if (__executou)
            return;
        // The flag is set before the attempt, so a failed init is not retried on later calls.
        __executou = true;

        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");

            sc.init(null, null, new SecureRandom());

            // This replaces the default for every HttpsURLConnection opened afterwards in the
            // process, not just those opened by this class.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            Log.d("SSL", e.toString());
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.d("SSL", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Asks Google Play services to update the security provider; any exception it raises, for
     * example when Play services are unavailable, propagates to the caller.
     */
    public static void atualizarProtocolosSeNecessario(Context contexto) throws Exception{

        ProviderInstaller.installIfNeeded(contexto);

    }

    /**
     * Process-wide guard, read and set only by enableTLSv12.
     */
    private static boolean __executou = false;

    /**
     * Request state filled by enviar and read by its thread when the thread runs, so one instance
     * carries one request at a time; enviarArquivo uses only localThread and takes everything else
     * as arguments.
     */
    private Thread localThread;
    private String localURL;
    private ArrayList<AbstractMap.SimpleEntry<String, String>> localParams;
    private ResultadoComunicacao localResultado;

    /**
     * Multipart framing pieces: a delimiter line is two hyphens plus the boundary, and the closing
     * one adds two more hyphens, giving --*****--.
     */
    private static String crlf = "\r\n";
    private static String twoHyphens = "--";
    private static String boundary =  "*****";
    private static String attachmentName = "upfile";


    /**
     * Wraps the whole JSON object as a single form field named str, so {"a":1} is posted as
     * str=%7B%22a%22%3A1%7D; a null object yields null params, which makes enviar send a GET.
     */
    private static ArrayList<AbstractMap.SimpleEntry<String, String>> CriaParams(JSONObject entrada){


        if (entrada == null){
            return null;
        }
        ArrayList<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
        AbstractMap.SimpleEntry<String, String> parametro = new AbstractMap.SimpleEntry<String, String>("str", entrada.toString());

        params.add(parametro);

        return params;

    }

    public void enviar(String controlle, String action, JSONObject params, ResultadoComunicacao resultado ) {


        this.enviar(controlle, action, CriaParams(params), resultado);
    }

    /**
     * Base of the server and banner URLs: the system property photobook.servidor when set (for
     * example https://localhost:8443, a local stand-in server), otherwise the given default.
     */
    public static String base(String padrao) {
        return System.getProperty("photobook.servidor", padrao);
    }

    /**
     * For controller produtos and action listar this gives <base>/RMC_PB/produtos/listar; both
     * parts are inserted without encoding.
     */
    private String URL(String controlle, String action) {


        return String.format("%s/RMC_PB/%s/%s", base("https://websocket.shop.example"), controlle, action);

    }

    public void enviar(String controlle, String action, ArrayList<AbstractMap.SimpleEntry<String, String>> params, ResultadoComunicacao resultado) {

        enableTLSv12();

        localURL = URL(controlle, action);

        localParams = params;
        localResultado = resultado;

        // The lambda reads the fields when it runs, and both callbacks are invoked on this
        // background thread, not on the caller's thread.
        localThread = new Thread( () -> {

            try {

                Log.d("COMSERV", localURL);
                HttpsURLConnection conn = (HttpsURLConnection) new URL(localURL).openConnection();
                conn.setConnectTimeout(TIMEOUT_CONEXAO);
                conn.setReadTimeout(TIMEOUT_LEITURA);
                conn.setUseCaches(false);
                conn.setDoInput(true);

                // Without params no request method is set, so the connection stays a GET; the body
                // has to be written before getInputStream, which sends the request.
                if (localParams != null) {
                    this.SetaPostParams(conn);
                }
                // getInputStream throws for HTTP error statuses such as 404, so those reach falha
                // as an exception string instead of reaching sucesso with the code.
                InputStream in = new BufferedInputStream(conn.getInputStream());
                int httpcode = conn.getResponseCode();
                String result = ToString(in);
                conn.disconnect();

                // The length passed on is the character count of the decoded body, not its byte
                // count.
                localResultado.sucesso(httpcode, result.length(), result);

            } catch (Exception e){
                localResultado.falha(e.toString());
            }

        });

        localThread.start();

    }

    /**
     * Buffers the whole stream in memory and decodes it as UTF-8 only at the end, so a multi-byte
     * character split across two reads still decodes correctly.
     */
    private String ToString( InputStream is ) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length = 0;
        while ( ( length = is.read( buffer ) ) != -1 ) {
            out.write( buffer, 0, length );
        }

        return out.toString( "UTF-8" );
    }

    private void SetaPostParams(HttpsURLConnection conexao)throws IOException {

        // POST and doOutput must be set before getOutputStream is called; closing the writer
        // finishes the request body.
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);

        OutputStream os = conexao.getOutputStream();
        BufferedWriter bW = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        bW.write(montaPOSTParams());
        bW.flush();
        bW.close();
        os.close();

    }

    /**
     * Joins key=value pairs with & and URL-encodes both sides as UTF-8, e.g. pairs (a, 1) and (b,
     * x y) give a=1&b=x+y; an empty list gives an empty body.
     */
    private String montaPOSTParams() throws UnsupportedEncodingException {

        StringBuilder stringbuild = new StringBuilder();
        boolean primeiro = true;

        for (AbstractMap.SimpleEntry<String, String> param : localParams){

            if (primeiro){
                primeiro = false;
            } else {
                stringbuild.append("&");
            }

            stringbuild.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            stringbuild.append("=");
            stringbuild.append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        Log.d("PARAMS", stringbuild.toString());
        return stringbuild.toString();
    }

    /**
     * Posts five text fields and then the file as one multipart body; the cast requires urlServido
     * to be an https URL, and anything else ends in falha.
     */
    public void enviarArquivo(String urlServido, long ID_REPRESENTANTE, long ID_FILIAL, String USUARIOREP, String week,
                              String IDTABLET, String PATH_FOLDER, String FILENAME, ResultadoComunicacao resultado) {

                enableTLSv12();

                localThread = new Thread(new Runnable() {
                    public void run() {

                        try {

                            URL URLSERVER = new URL(urlServido);
                            Log.d("ENVIARARQUIVO", "Preparando 1...");
                            HttpsURLConnection connection = (HttpsURLConnection) URLSERVER.openConnection();


                            connection.setUseCaches(false);
                            connection.setDoOutput(true);
                            connection.setReadTimeout(600000); // 10 minutos para timeout
                            connection.setRequestMethod("POST");

                            connection.setRequestProperty("Connection", "Keep-Alive");
                            connection.setRequestProperty("Cache-Control", "no-cache");
                            // This boundary has to match the delimiters written by
                            // EscreveParametro and by the closing line below.
                            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                            DataOutputStream request = new DataOutputStream(connection.getOutputStream());

                            EscreveParametro("IDREPRESENTANTE", String.valueOf(ID_REPRESENTANTE), request);
                            EscreveParametro("IDFILIAL", String.valueOf(ID_FILIAL), request);

                            // Keeps only ASCII letters and digits, so 12/A is sent as 12A.
                            String workWeek = week.replaceAll("[^0-9A-Za-z]", "");
                            EscreveParametro("SEMANA", workWeek, request);
                            EscreveParametro("IDTABLET", IDTABLET, request);

                            EscreveParametro("USUARIO", USUARIOREP, request);

                            // The file part writes no delimiter of its own: it relies on the one
                            // EscreveParametro wrote after the USUARIO field.
                            request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + FILENAME +"\"" + crlf);
                            request.writeBytes(crlf);
                            Log.d("ENVIARARQUIVO", "Preparando 2...");

                            // The whole file is held in memory before any of it is written to the
                            // request.
                            byte[] conteudo = arquivoParaByteArray(PATH_FOLDER, FILENAME);
                            Log.d("ENVIARARQUIVO", "Preparando 3...");

                            // When the read fails, falha is called and no response is read.
                            if (conteudo == null) {
                                resultado.falha("Falha na leitura do conteudo do arquivo");
                                return;
                            }
                            request.write(conteudo);

                            // The CRLF ends the file data, and the closing delimiter then ends the
                            // whole body.
                            request.writeBytes(crlf);
                            request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                            request.flush();
                            request.close();

                            Log.d("ENVIARARQUIVO", "Preparando 4...");

                            InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                            Log.d("ENVIARARQUIVO", "Preparando 5...");

                            int result = connection.getResponseCode();
                            Log.d("ENVIARARQUIVO", "Preparando 6...");

                            // Decodes with the platform default charset and rejoins lines with \n,
                            // so a body OK becomes OK\n and the reported length is 3.
                            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                            Log.d("ENVIARARQUIVO", "Preparando 7...");

                            String line = "";
                            StringBuilder stringBuilder = new StringBuilder();

                            while ((line = responseStreamReader.readLine()) != null) {
                                stringBuilder.append(line).append("\n");
                            }
                            responseStreamReader.close();
                            String response = stringBuilder.toString();
                            Log.d("ENVIARARQUIVO", "Preparando 8...");

                            responseStream.close();
                            Log.d("ENVIARARQUIVO", "Preparando 9...");

                            connection.disconnect();
                            Log.d("ENVIARARQUIVO", "Preparando 10...");

                            resultado.sucesso(result, response.length(), response);

                        } catch (Exception e){
                            resultado.falha(e.toString());
                        }
                    }
                });

        localThread.start();

    }


    /**
     * Writes one text part that opens with a delimiter line and also ends with one: IDFILIAL 7
     * gives --*****, the disposition and content-type headers, a blank line, 7, then --*****.
     * writeBytes keeps only the low byte of each char.
     */
    private static void EscreveParametro(String chave, String valor, DataOutputStream request) throws Exception{

        request.writeBytes(twoHyphens + boundary + crlf);
        request.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"" + crlf, chave));
        request.writeBytes("Content-Type: text/plain" + crlf);
        request.writeBytes(crlf);
        request.writeBytes(valor);
        request.writeBytes(crlf);
        request.writeBytes(twoHyphens + boundary + crlf);

    }


    /**
     * Reads pasta + arquivo with no separator added, so pasta must end with a slash, e.g. /dados/
     * + envio.zip; a missing file ends in FileNotFoundException and a null result.
     */
    private static byte[] arquivoParaByteArray(String pasta, String arquivo){

        File logFile = new File(pasta + arquivo);

        int tamanho = (int) logFile.length();
        byte[] resultado = new byte[tamanho];
        try {

            BufferedInputStream fReader = new BufferedInputStream(new FileInputStream(logFile));
            Log.d("arquivoParaByteArray", String.format("Tamanho: %d", tamanho));
            fReader.read(resultado, 0, tamanho);
            fReader.close();

            return  resultado;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
     }

    /**
     * Download callbacks, run on the download thread; codigo is the HTTP status, or -1 when the
     * failure happened before a status was read.
     */
    public interface ResultadoDownload {

        void sucesso(long codigo, String caminho, String filename, long tamanho, String destino);
        void falha(long codigo, String caminho, String erro);

    }

    /**
     * Streams one URL into the file destino on a new thread, without running the TLSv1.2 setup
     * first.
     */
    public static void BaixarArquivo(String url, String destino, ResultadoDownload resultado, int pagina){

        Thread thread = new Thread( () -> {

            int respostaServidor = -1;

            try {

                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_CONEXAO);
                conn.setReadTimeout(TIMEOUT_LEITURA);
                conn.setUseCaches(false);
                conn.setDoInput(true);


                // The status is read first, so falha can still report it when getInputStream later
                // throws for an error status such as 404.
                respostaServidor = conn.getResponseCode();
                String disposition = conn.getHeaderField("Content-Disposition");
                String contentType = conn.getContentType();
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed on to sucesso unchanged.
                int contentLength = conn.getContentLength();
                String fileName = "";

                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    // Takes everything after filename= up to the end, quotes included: attachment;
                    // filename="a.jpg" gives "a.jpg" with its quotes, and without the header the
                    // name stays empty.
                    if (index > 0) {
                        fileName = disposition.substring(index + 9,
                                disposition.length());
                    }
                }

                InputStream is = conn.getInputStream();
                // FileOutputStream replaces any existing file at destino.
                FileOutputStream fos = new FileOutputStream(destino);

                int bytesRead = -1;
                byte[] buffer = new byte[4096];

                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }

                fos.close();
                is.close();

                resultado.sucesso(respostaServidor, url, fileName, contentLength, destino );


            } catch (Exception e){
                resultado.falha(respostaServidor, url, e.toString());
            }

        });

        thread.start();



    }
    /**
     * Progress callbacks for downloadMultipleFiles: start and end bracket each index, and exactly
     * one of result or fail then closes the batch.
     */
    public interface MultipleDownloadListener {
        void start(int pagina);
        void result(boolean haFalha);
        void end(int pagina);
        void fail();
    }

    public static void downloadMultipleFiles(String[] listaURL, String[] listaFilenames, MultipleDownloadListener resultado) {

        // An empty or mismatched pair of lists ends at once with result(false) on the calling
        // thread, with no start or end calls.
        if (listaFilenames.length == 0 || listaURL.length != listaFilenames.length) {
            resultado.result(false);
            return;
        }

        enableTLSv12();

        Thread thread = new Thread( () -> {

            boolean haFalha = false;
            int quantosErrosFallhas = 0;

            for (int i =0; i< listaURL.length; i++) {

                resultado.start(i);

                try {
                    // Shared progress text, e.g. 3 de 10 for index 2 of ten URLs.
                    GlobalObjetcs.PROGRESSO_DOWNLOAD = String.format(Locale.US, "%d de %d", i + 1, listaURL.length);
                    {

                        // Only URLs containing assinada are fetched; any other URL passes through
                        // start and end with no download and no error count.
                        if (listaURL[i].contains("assinada")) {

                            // The path segment fotos_produtos is rewritten to fotosprodutos before
                            // the request is made.
                            final String url = listaURL[i].replace("fotos_produtos", "fotosprodutos");

                            Log.d("COMSERV", String.format("Baixando %s", url));

                            // The cast to plain HttpURLConnection accepts both http and https
                            // URLs.
                            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setConnectTimeout(TIMEOUT_CONEXAO);
                            conn.setReadTimeout(TIMEOUT_LEITURA);
                            conn.setUseCaches(false);
                            conn.setDoInput(true);

                            InputStream is = conn.getInputStream();
                            // Saved as EXTERNAL_IMAGE_PATH/<filename at the same index>, replacing
                            // any existing file.
                            FileOutputStream fos = new FileOutputStream(AppSettings.EXTERNAL_IMAGE_PATH + "/" + listaFilenames[i]);

                            int bytesRead = -1;
                            byte[] buffer = new byte[4096];

                            while ((bytesRead = is.read(buffer)) != -1) {

                                fos.write(buffer, 0, bytesRead);

                            }

                            fos.close();
                            is.close();
                        }
                    }
                } catch (Exception e){
                    quantosErrosFallhas++;
                    Log.d("ERRO DE DOWNLOAD", e.toString());

                }

                resultado.end(i);
            }

            // fail is called only when every entry threw, e.g. 4 of 4; otherwise result receives
            // true when any entry failed, e.g. 1 of 4, and false when none did.
            if (quantosErrosFallhas == listaURL.length){

                resultado.fail();

            } else

                resultado.result( (quantosErrosFallhas > 0) ? true : haFalha );


        });

        thread.start();

    }

}
