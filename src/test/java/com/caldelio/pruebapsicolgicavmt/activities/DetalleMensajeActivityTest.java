/*
 * Tests DetalleMensajeActivity on the app's real database. Messages are written through
 * NotificacionDao, then the screen is opened with their id and read once its progress bar is gone.
 * The tests cover the welcome message being shown and marked read, which buttons appear, the dial
 * and link intents, a web page shown only while ServidorBackend answers, and deletion after
 * confirming.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorBackend;

@RunWith(RobolectricTestRunner.class)
public class DetalleMensajeActivityTest {

    private static int guardar(String url, String telefono, String mail) {
        return guardar(url, telefono, mail, null);
    }

    /**
     * Writes a message headed Aviso and titled Contacto, and returns its new row id cast to int
     * for the idNotificacion extra.
     */
    private static int guardar(String url, String telefono, String mail, String webView) {
        MensajeDto mensaje = new MensajeDto();
        mensaje.setWebView(webView);
        mensaje.setCabecera("Aviso");
        // Stored with no body, as a push may come.
        mensaje.setTitulo("Contacto");
        mensaje.setUrl(url);
        mensaje.setTelefono(telefono);
        mensaje.setMail(mail);
        SQLiteDatabase db = BaseDePrueba.abrir();
        int id = (int) new NotificacionDao().insertarNotificacion(mensaje, db);
        db.close();
        return id;
    }

    private static DetalleMensajeActivity abrir(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleMensajeActivity.class)
                .putExtra("idNotificacion", id);
        DetalleMensajeActivity detalle = Anfitrion.<DetalleMensajeActivity>abrir(intent).get();
        // pbMensajes turns GONE once the background load has ended; views read before that could
        // still be empty.
        Anfitrion.esperarHasta(() -> detalle.findViewById(R.id.pbMensajes).getVisibility() == View.GONE);
        return detalle;
    }

    private static String texto(DetalleMensajeActivity detalle, int id) {
        return ((TextView) detalle.findViewById(id)).getText().toString();
    }

    @Test
    public void abrirUnMensajeLoMarcaLeidoYLoMuestra() {
        // Id 1 is the welcome message that a new database starts with.
        DetalleMensajeActivity detalle = abrir(1);

        assertEquals("Bienvenido", texto(detalle, R.id.txtTituloDetalleMensaje));
        assertTrue(texto(detalle, R.id.txtTitulo).contains("Gracias por instalar esta App"));
        assertTrue(texto(detalle, R.id.txtCuerpo).startsWith("Gracias por descargar Prueba Psicológica VMT"));
        SQLiteDatabase db = BaseDePrueba.abrir();
        // Opening the message set its activa flag to 0, so it no longer counts as unread.
        assertEquals(0, new NotificacionDao().seleccionarMensaje(1, db).getActiva());
        db.close();
    }

    @Test
    public void soloSeVenLosBotonesDeLosDatosQueTiene() {
        DetalleMensajeActivity detalle = abrir(guardar("", "22223333", "info@example.com"));
        LinearLayout barra = detalle.findViewById(R.id.barraMenuMensajes);
        assertEquals(View.VISIBLE, barra.getVisibility());
        // With two of the three buttons shown, the bar's weight sum is 2, one per button.
        assertEquals(2f, barra.getWeightSum(), 0);
        assertEquals(View.GONE, detalle.findViewById(R.id.btnLink).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btnCorreo).getVisibility());

        // Null and an empty string both mean absent, and with no button left the whole bar is
        // hidden.
        detalle = abrir(guardar(null, "", null));
        assertEquals(View.GONE, detalle.findViewById(R.id.barraMenuMensajes).getVisibility());
    }

    @Test
    public void llamarYEnlaceAbrenSuAplicacion() {
        DetalleMensajeActivity detalle = abrir(guardar("http://localhost/promocion", "22223333", ""));

        detalle.findViewById(R.id.btnCall).performClick();
        Intent llamada = shadowOf(detalle).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:22223333", llamada.getDataString());
        detalle.findViewById(R.id.btnLink).performClick();
        Intent enlace = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("http://localhost/promocion", enlace.getDataString());
    }

    @Test
    public void unaPaginaWebSeMuestraSiElServidorResponde() throws Exception {
        // The page address points at localhost:8765, where this test starts its server later.
        int id = guardar("", "", "", "http://localhost:8765/faqspsicologico.php");
        DetalleMensajeActivity detalle = abrir(id);
        // With no server running the page is not shown: the title goes to txtTitulo and the text
        // view svCuerpo stays visible.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.svCuerpo).getVisibility());
        assertEquals("Contacto", texto(detalle, R.id.txtTitulo));
        assertEquals(View.GONE, detalle.findViewById(R.id.webView).getVisibility());

        // With the server up but set by setConexion(false), the screen still falls back to text.
        // txtCuerpo is empty because the message has no body.
        ServidorBackend servidor = new ServidorBackend().setConexion(false).iniciar();
        try {
            detalle = abrir(id);
            assertEquals(View.VISIBLE, detalle.findViewById(R.id.svCuerpo).getVisibility());
            assertEquals("", texto(detalle, R.id.txtCuerpo));
            // A screen opened after setConexion(true) shows the WebView instead.
            servidor.setConexion(true);
            detalle = abrir(id);
        } finally {
            // Stopping the server in finally means a failed assertion does not leave the port
            // taken for later tests.
            servidor.detener();
        }
        WebView pagina = detalle.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, pagina.getVisibility());
        assertEquals("http://localhost:8765/faqspsicologico.php", shadowOf(pagina).getLastLoadedUrl());
        // While the page shows, the heading view holds the cabecera, Aviso.
        assertEquals("Aviso", texto(detalle, R.id.txtTituloDetalleMensaje));
    }

    @Test
    public void borrarPideConfirmacion() {
        int id = guardar("", "", "");
        DetalleMensajeActivity detalle = abrir(id);

        detalle.findViewById(R.id.btnBorraMensaje).performClick();
        // The delete button only opens a confirmation dialog; its positive button deletes the
        // message and closes the screen.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Anfitrion.esperarHasta(detalle::isFinishing);

        SQLiteDatabase db = BaseDePrueba.abrir();
        // seleccionarMensaje returns an empty object rather than null for a deleted id, so a null
        // title shows the row is gone.
        assertEquals(null, new NotificacionDao().seleccionarMensaje(id, db).getTitulo());
        db.close();
    }
}
