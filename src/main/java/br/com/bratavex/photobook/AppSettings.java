/*
 * Keeps process-wide settings in static fields. init fills the two image folder paths once, and on
 * every call resets the device fields, language and app version kept on InterfaceWebService.
 * AtualizarCPFSenha copies the stored login CPF and password hash onto the same class. Until init
 * runs, both path fields are null.
 */
package br.com.bratavex.photobook;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.utils.FodraUtils;
import br.com.bratavex.utils.InterfaceWebService;

import java.io.File;

import org.json.JSONObject;

public class AppSettings
{
    public static final String PREFS_NAME = "PREFERENCIAS";

    public static String INTERNAL_IMAGE_PATH, EXTERNAL_IMAGE_PATH;

    public static void init(Context ctx) {
        // Apenas inicialize se estiver null, assim não mexe se já existir
        if (INTERNAL_IMAGE_PATH == null) {
            INTERNAL_IMAGE_PATH = ctx.getFilesDir().getAbsolutePath();
        }

        if (EXTERNAL_IMAGE_PATH == null) {
            File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                dir.mkdirs();
            }
            // Null when the external pictures folder is unavailable, so code reading
            // EXTERNAL_IMAGE_PATH has to handle null.
            EXTERNAL_IMAGE_PATH = (dir != null) ? dir.getAbsolutePath() : null;
            Log.d("QUACK", String.valueOf(EXTERNAL_IMAGE_PATH));
        }


        // Unlike the path checks above, these lines run on every init call, so the device fields
        // are reset each time to fixed text rather than read from the device.
        InterfaceWebService.NUMERO_IMEI_DESTE_APARELHO = "indisponivel";
        InterfaceWebService.NUMERO_TELEFONE_DESTE_APARELHO = "NAO DISPONIBILIZADO";
        InterfaceWebService.NOME_DESTE_APARELHO =  "indisponivel";
        InterfaceWebService.NUMERO_SERIAL_DESTE_APARELHO = "indisponivel";
        InterfaceWebService.IDIOMA = FodraUtils.DefaultLanguage();
        InterfaceWebService.VERSAO_APP = FodraUtils.VersaoApp(ctx);
    }


    public static void AtualizarCPFSenha(){
        JSONObject dados = ControllerDB.DadosLogin ();
        // Any exception while reading is swallowed, so CPF_LOGADO may already hold the new value
        // while SENHA_MD5 keeps its old one.
        try
        {
            InterfaceWebService.CPF_LOGADO = dados.getString("CPF");
            InterfaceWebService.SENHA_MD5 = dados.getString("SENHASITE");
        }
        catch (Exception ignored)
        {
        }
    }

}
