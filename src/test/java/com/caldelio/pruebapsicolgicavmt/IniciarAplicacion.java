/*
 * Drives the app through the Anfitrion helpers. The launcher activity records the intent of the
 * screen it starts, and that screen is then built and resumed on its own. After one more idle pass
 * its view tree is walked for texts, laid out at a fixed pixel size and drawn into a bitmap.
 */
package com.caldelio.pruebapsicolgicavmt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher into the screen that it
 * opens, prints that screen's visible texts and saves a picture of it as target/pantalla.png.
 * Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarAplicacion {

    @Test
    public void iniciar() throws Exception {
        // Robolectric only records the intents an activity starts, so siguiente waits for that
        // intent and abrir builds the screen from it.
        Activity splash = Anfitrion.lanzar().get();
        Activity pantalla = Anfitrion.abrir(Anfitrion.siguiente(splash)).get();
        // A condition that is already true still runs the main queue once, so work posted by the
        // new screen finishes before its texts are read.
        Anfitrion.esperarHasta(() -> true);
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
        View decor = pantalla.getWindow().getDecorView();
        imprimirTextos(decor);
        // 720 by 1280 pixels is the configured 360 by 640 dp screen at xhdpi, which has two pixels
        // per dp.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap imagen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagen));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: target/pantalla.png");
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE along with all its
     * children. Buttons are TextViews too, so their labels print.
     */
    private static void imprimirTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
