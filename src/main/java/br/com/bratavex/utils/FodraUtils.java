/*
 * Static helpers used across the app: MD5 hashing, file checks, locale tests, conversion between
 * the server's JSON date texts and Date or display texts, capitalization and Brazilian currency
 * format, input masks for CPF and date fields, a wait dialog, toasts, dp conversion and opening
 * links, WhatsApp chats included. They hold no mutable static state, and each formatter is created
 * on the call that uses it. Reading a date tries the full date-time format and falls back to date
 * only, and both display conversions go through that same reader.
 */
package br.com.bratavex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FodraUtils {

    /**
     * Dates in the server's JSON: "2021-03-15T14:30:00", the same format as the banners. A date
     * without a time ("2021-03-15") is also accepted when reading.
     */
    private static final String FORMATO_DATA_JSON = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String FORMATO_SO_DATA_JSON = "yyyy-MM-dd";

    private static final String MASCARA_CPF = "###.###.###-##";
    private static final String MASCARA_DATA = "##/##/####";

    /**
     * Used for lowercasing and for the currency's "." grouping and "," decimal signs.
     */
    private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");

    /**
     * MD5 as lowercase hex, always 32 characters.
     */
    public static String md5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(texto.getBytes("UTF-8"));
            // BigInteger(1, hash) reads the digest as positive and %032x keeps leading zeros, so a
            // digest starting with byte 0x0a still gives 32 characters. A null text throws inside
            // the try and gives "".
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            Log.d("MD5", e.toString());
            return "";
        }
    }

    public static boolean ArquivoExiste(String caminho) {
        return new File(caminho).exists();
    }

    public static boolean DeletaArquivo(String caminho) {
        // Returns false when nothing was removed, for example when the path does not exist.
        return new File(caminho).delete();
    }

    /**
     * The device's language, for example "pt_BR" or "es_PY".
     */
    public static String DefaultLanguage() {
        return Locale.getDefault().toString();
    }

    public static boolean idiomaBrasil() {
        Locale locale = Locale.getDefault();
        // Both parts must match: pt_PT, or a device set to plain "pt" with no country, gives
        // false.
        return "pt".equals(locale.getLanguage()) && "BR".equals(locale.getCountry());
    }

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    public static String VersaoApp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static Date lerDataJSON(String data) throws ParseException {
        try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US
            // keeps the parse independent of the device language.
            return new SimpleDateFormat(FORMATO_DATA_JSON, Locale.US).parse(data);
        } catch (ParseException e) {
            // When the full format fails, the date-only one is tried: "2021-03-15" becomes
            // midnight of that day, and if this also fails its ParseException reaches the caller.
            return new SimpleDateFormat(FORMATO_SO_DATA_JSON, Locale.US).parse(data);
        }
    }

    /**
     * "2021-03-15T14:30:00" gives "15/03/2021 - 14:30".
     */
    public static String dataJSONDataParaDiaMesAnoTracoHoraMinuto(String data) throws ParseException {
        // A date without a time shows as "15/03/2021 - 00:00".
        return new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).format(lerDataJSON(data));
    }

    /**
     * "2021-03-15T14:30:00" gives "15/03/2021".
     */
    public static String dataJSONDataParaDiaMesAno(String data) throws ParseException {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(lerDataJSON(data));
    }

    /**
     * A null date gives null.
     */
    public static String dataParaStringJSON(Date data) {
        if (data == null) return null;
        return new SimpleDateFormat(FORMATO_DATA_JSON, Locale.US).format(data);
    }

    /**
     * A null text gives null.
     */
    public static Date stringJSONParaDataHora(String data) throws ParseException {
        if (data == null) return null;
        return lerDataJSON(data);
    }

    public static String stringJoin(List<String> lista, String separador) {
        return TextUtils.join(separador, lista);
    }

    public static String stringJoin(String[] lista, String separador) {
        return TextUtils.join(separador, lista);
    }

    /**
     * The first word of the name, as given: "MARIA DA SILVA" gives "MARIA".
     */
    public static String firstName(String nome) {
        if (nome == null) return "";
        // Trimming first keeps leading spaces from giving an empty first part; empty or blank text
        // gives "".
        String[] partes = nome.trim().split("\\s+");
        return partes[0];
    }

    /**
     * "BLUSA MALHA LISA" gives "Blusa Malha Lisa".
     */
    public static String PrimeirasMaiusculas(String texto) {
        if (texto == null) return null;

        StringBuilder retorno = new StringBuilder();
        boolean inicioPalavra = true;

        // Everything is lowercased with the Brazilian locale, then a letter is uppercased only at
        // the start or after whitespace, so "GUARDA-CHUVA" gives "Guarda-chuva" because the hyphen
        // starts no word.
        for (char c : texto.toLowerCase(LOCALE_BRASIL).toCharArray()) {
            retorno.append(inicioPalavra ? Character.toUpperCase(c) : c);
            inicioPalavra = Character.isWhitespace(c);
        }

        return retorno.toString();
    }

    /**
     * 1234.5 gives "R$ 1.234,50".
     */
    public static String FormatarMoedaComSimbolo(double valor) {
        // Groups every three digits and always keeps two decimals: 0.5 gives "R$ 0,50" and 1000000
        // gives "R$ 1.000.000,00".
        DecimalFormat formato = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(LOCALE_BRASIL));
        return "R$ " + formato.format(valor);
    }

    /**
     * Puts the text's digits into the mask: each '#' takes one digit and the other characters
     * appear only between digits. With "##/##/####", "150320" gives "15/03/20".
     */
    private static String aplicarMascara(String mascara, String texto) {
        // Non-digits are dropped first, so text that already carries mask characters, such as
        // "123.4", restarts from its digits "1234".
        String digitos = texto.replaceAll("[^0-9]", "");
        StringBuilder retorno = new StringBuilder();
        int i = 0;

        for (char m : mascara.toCharArray()) {
            // Stopping when digits run out keeps a separator from trailing: under the CPF mask
            // "123" stays "123" and "1234" becomes "123.4". Digits beyond the last '#' are
            // dropped, so a twelfth CPF digit is lost.
            if (i >= digitos.length()) break;

            if (m == '#') {
                retorno.append(digitos.charAt(i));
                i++;
            } else {
                retorno.append(m);
            }
        }

        return retorno.toString();
    }

    private static void adicionaMascara(final EditText campo, final String mascara) {
        campo.addTextChangedListener(new TextWatcher() {
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this listener again; the flag makes that nested call return
                // at once.
                if (atualizando) return;

                String formatado = aplicarMascara(mascara, s.toString());
                // Text that already fits the mask is left alone, which also ends the cycle after
                // one rewrite.
                if (!formatado.equals(s.toString())) {
                    atualizando = true;
                    campo.setText(formatado);
                    // After setText the cursor moves to the end of the formatted text.
                    campo.setSelection(formatado.length());
                    atualizando = false;
                }
            }
        });
    }

    public static void adicionaFormatacaoCPF(EditText campo) {
        adicionaMascara(campo, MASCARA_CPF);
    }

    public static void AdicionaFormatacaoData(EditText campo) {
        adicionaMascara(campo, MASCARA_DATA);
    }

    /**
     * A wait dialog that cannot be cancelled; null when it could not be shown.
     */
    public static ProgressDialog ExibirAguarde(Activity activity, String titulo, String mensagem) {
        try {
            // Any exception while showing gives null instead of reaching the caller.
            return ProgressDialog.show(activity, titulo, mensagem, true, false);
        } catch (Exception e) {
            Log.d("AGUARDE", e.toString());
            return null;
        }
    }

    public static void ativarNavegador(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Without an app for the link only a log line is written; the user sees nothing.
            Log.d("NAVEGADOR", e.toString());
        }
    }

    public static void mensagem(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }

    public static int convertDpToPixel(Context context, float dp) {
        // 16 dp at density 2.75 gives 44 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Opens a chat with the number (its digits, country code included) and the message already
     * typed. The link opens WhatsApp, or the browser when WhatsApp is missing.
     */
    public static void sendMessageOnWhatsApp(String telefone, String mensagem, Context context) {
        // Without a context or a number nothing happens; a null message becomes empty text.
        if (context == null || telefone == null) return;

        String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s",
                telefone.replaceAll("[^0-9]", ""), Uri.encode(mensagem == null ? "" : mensagem));
        ativarNavegador(context, url);
    }
}
