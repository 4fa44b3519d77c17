/*
 * Launches the app under Robolectric through the manifest's launcher intent, then reports what the
 * first screen shows. A class-level setup starts ServidorDeTeste before any test runs. The single
 * test builds the launcher activity and lets the main looper run five seconds of scheduled work.
 * It then walks the decor view to print every visible, non-empty text, and renders the same view
 * into a PNG. The PNG goes to the directory in the screenshot.dir system property, or to the
 * current directory when that property is unset.
 */
package br.com.bratavex.photobook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.bratavex.ServidorDeTeste;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app the way its host does (README). The stand-in server starts first and the app
 * points at it; then the Application and the launcher activity of the manifest, the main looper settles,
 * and the first screen's texts are printed and its screenshot saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class IniciarApp {

    @BeforeClass
    public static void servidor() throws Exception {
        // The value from iniciar is printed as returned. @BeforeClass runs this once, before
        // iniciar builds any activity.
        System.out.println("Stand-in server: " + ServidorDeTeste.iniciar());
    }

    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launcher intent's component, so whichever activity the
        // manifest marks as launcher is the one built. setup() takes it through create, start and
        // resume until it is visible.
        Activity tela = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Five seconds of main-looper time let delayed posts, such as animations and handler
        // callbacks, run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View raiz = tela.getWindow().getDecorView();
        imprimeTextos(raiz);
        // The size comes from the laid-out decor view. Bitmap.createBitmap throws on a zero width
        // or height, so the view must already be laid out by setup and the idle.
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File(System.getProperty("screenshot.dir", "."), "inicio.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Screenshot: " + arquivo.getAbsolutePath());
    }

    private static void imprimeTextos(View view) {
        // A view that is hidden or gone is skipped together with its whole subtree, so only texts
        // a user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimeTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
