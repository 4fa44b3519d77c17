/*
 * Helpers for app files: one makes sure a file exists under a folder, copying a bundled asset of
 * the same name when it is missing, and the other takes the text after the last dot of a name.
 */
package br.com.bratavex.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Returns pasta/arquivo when the file already exists or was copied, and null when the copy
     * failed; an existing file is never compared with the asset.
     */
    public static String VerificaArquivoBuscaAssets(Context contexto, String arquivo, String pasta){

        String dest = String.format("%s/%s", pasta, arquivo);
        File dir = new File(pasta);

        if (!dir.exists())
            dir.mkdirs();

        File file = new File(pasta, arquivo);
        if (!file.exists())
        {

            Log.d("ARQ_NAO_EXISTE", "Nao existe!");
            try (InputStream in = contexto.getAssets().open(arquivo);
                 OutputStream out = new FileOutputStream(dest))
            {

                int size = 16384;
                byte[] buffer = new byte[size];
                int len;
                while ( (len = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, len);
                }

                out.flush();
                out.close();
                in.close();

            }
            catch(Exception ex)
            {
                Log.d("ARQ_NAO_ASSET", ex.toString());
                // a part copied is no copy: the next call copies again
                file.delete();
                dest = null;
            }
        }

        return dest;

    }

    public static String ExtensaoArquivo(String filename){

        if (filename == null)
            return null;

        // Returns the last piece after splitting on dots: foto.final.jpg gives jpg, a name without
        // dots comes back whole, and an empty name gives an empty string.
        String [] splitted = filename.split("\\.");

        return splitted[splitted.length - 1];

    }

}
