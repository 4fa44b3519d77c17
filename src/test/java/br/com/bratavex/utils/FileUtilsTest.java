/*
 * Tests two FileUtils helpers. VerificaArquivoBuscaAssets copies an asset into a given folder only
 * when the file is not already there, and returns its path, or null for an asset that does not
 * exist. ExtensaoArquivo returns the text after the last dot.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import br.com.bratavex.ServidorDeTeste;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: files taken from the assets, and file name extensions. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @BeforeClass
    public static void servidor() throws Exception {
        // The app's start sends its push token to the server.
        ServidorDeTeste.iniciar();
    }

    @Test
    public void assetIsCopiedOnceIntoTheFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String pasta = new File(app.getFilesDir(), "imagens/novas").getAbsolutePath();
        byte[] asset;
        // The asset's bytes are read directly so the copy can be compared byte for byte.
        try (InputStream in = app.getAssets().open("wpp.png")) {
            asset = in.readAllBytes();
        }

        String caminho = FileUtils.VerificaArquivoBuscaAssets(app, "wpp.png", pasta);
        // The returned path is the folder joined with the asset name.
        assertEquals(pasta + "/wpp.png", caminho);
        assertArrayEquals(asset, Files.readAllBytes(new File(caminho).toPath()));

        // An existing file is kept as it is.
        Files.write(new File(caminho).toPath(), new byte[]{1, 2, 3});
        // The same path comes back, and the bytes written over the copy remain, so the asset is
        // not copied again.
        assertEquals(caminho, FileUtils.VerificaArquivoBuscaAssets(app, "wpp.png", pasta));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(caminho).toPath()));

        // An asset that does not exist gives null.
        assertNull(FileUtils.VerificaArquivoBuscaAssets(app, "nao_existe.png", pasta));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        // "foto.final.jpg" gives "jpg"; a name without a dot comes back whole; null gives null.
        assertEquals("jpg", FileUtils.ExtensaoArquivo("foto.final.jpg"));
        assertEquals("semponto", FileUtils.ExtensaoArquivo("semponto"));
        assertNull(FileUtils.ExtensaoArquivo(null));
    }
}
