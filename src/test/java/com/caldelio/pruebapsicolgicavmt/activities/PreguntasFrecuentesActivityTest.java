/*
 * Checks that the FAQ screen, opened with no backend listening, shows its error image and text
 * while hiding the spinner and the web view, and that a tap on the error image retries the load. A
 * local ServidorBackend is started only after that first failure. It first runs with
 * setConexion(false), where the retry ends in the error again, then with setConexion(true), where
 * the page appears. Anfitrion.abrir launches the activity and Anfitrion.esperarHasta polls until
 * each asynchronous load has settled.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorBackend;

@RunWith(RobolectricTestRunner.class)
public class PreguntasFrecuentesActivityTest {

    @Test
    public void sinServidorMuestraElErrorYUnToqueReintenta() throws Exception {
        PreguntasFrecuentesActivity faq = Anfitrion.<PreguntasFrecuentesActivity>abrir(
                new Intent(RuntimeEnvironment.getApplication(), PreguntasFrecuentesActivity.class)).get();
        WebView pagina = faq.findViewById(R.id.webView);
        // The load runs off the main thread, so the test polls for the error text before checking
        // the other views.
        Anfitrion.esperarHasta(() -> faq.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.imgError).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.pbFaqs).getVisibility());
        assertEquals(View.GONE, pagina.getVisibility());

        // Started only after the first failure, so the initial load finds no server at all; with
        // conexion false the retry is expected to fail the same way, as the assertions below show.
        ServidorBackend servidor = new ServidorBackend().setConexion(false).iniciar();
        try {
            faq.findViewById(R.id.imgError).performClick();
            Anfitrion.esperarHasta(() -> faq.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, faq.findViewById(R.id.pbFaqs).getVisibility());

            servidor.setConexion(true);
            faq.findViewById(R.id.imgError).performClick();
            Anfitrion.esperarHasta(() -> pagina.getVisibility() == View.VISIBLE);
        } finally {
            // Stopped in finally so a timed-out wait does not leave the server running into later
            // tests.
            servidor.detener();
        }
        assertEquals(View.GONE, faq.findViewById(R.id.pbFaqs).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.txtCargando).getVisibility());
        // The WebView shadow records the last URL, confirming the page is built from the BASE_URL
        // string resource plus the FAQ script name.
        assertEquals(faq.getString(R.string.BASE_URL) + "faqspsicologico.php", shadowOf(pagina).getLastLoadedUrl());
        assertEquals(View.GONE, faq.findViewById(R.id.txtError).getVisibility());
    }
}
