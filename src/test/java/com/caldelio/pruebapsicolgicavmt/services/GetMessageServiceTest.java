/*
 * Drives GetMessageService directly with RemoteMessage payloads. A regular push built by mensaje
 * is stored as notification id 2, after the seeded welcome row; it posts a system notification
 * under that id and refreshes an open MensajesActivity list. Payloads with "suscribe" or
 * "unsuscribe" change topic subscriptions and are neither stored nor notified. A message marked
 * with "callback" and a new token are both logged to the backend, and the token is also saved in
 * ExamenSingleton.
 */
package com.caldelio.pruebapsicolgicavmt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.activities.MensajesActivity;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.caldelio.pruebapsicolgicavmt.init.ExamenSingleton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import servidor.ServidorBackend;

@RunWith(RobolectricTestRunner.class)
public class GetMessageServiceTest {

    /**
     * Created per test instance, and JUnit makes a new instance for each test.
     */
    private final GetMessageService servicio = Robolectric.setupService(GetMessageService.class);

    /** A push as the messaging server sends it. */
    public static Map<String, String> mensaje(String titulo) {
        Map<String, String> datos = new HashMap<>();
        datos.put("cabecera", "Aviso");
        datos.put("titulo", titulo);
        datos.put("cuerpo", "<p>Nuevas preguntas <b>disponibles</b></p>");
        datos.put("boton", "Ver");
        datos.put("color", "#1565C0");
        datos.put("imagen", "");
        datos.put("url", "http://localhost/aviso");
        // tel is read back from the stored row through getTelefono.
        datos.put("tel", "22223333");
        datos.put("mail", "");
        datos.put("ubicacion", "0");
        datos.put("sound", "default");
        return datos;
    }

    @Test
    public void unMensajeSeGuardaSeNotificaYRecargaLaBandeja() {
        MensajesActivity bandeja = Anfitrion.<MensajesActivity>abrir(
                new Intent(RuntimeEnvironment.getApplication(), MensajesActivity.class)).get();
        RecyclerView lista = bandeja.findViewById(R.id.listaMensajes);
        // The inbox loads asynchronously and starts with the seeded message only.
        Anfitrion.esperarHasta(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);

        servicio.onMessageReceived(new RemoteMessage(mensaje("Actualización")));

        SQLiteDatabase db = BaseDePrueba.abrir();
        // The welcome row has id 1, so the new message takes id 2.
        MensajeDto guardado = new NotificacionDao().seleccionarMensaje(2, db);
        db.close();
        assertEquals("Actualización", guardado.getTitulo());
        assertEquals("22223333", guardado.getTelefono());
        assertEquals(1, guardado.getActiva());
        NotificationManager notificaciones = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification uses the same id as the stored row.
        Notification notificacion = shadowOf(notificaciones).getNotification(2);
        assertNotNull(notificacion);
        assertEquals("Actualización", notificacion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The list already open is refreshed without reopening the screen.
        Anfitrion.esperarHasta(() -> lista.getAdapter().getItemCount() == 2);
    }

    @Test
    public void losComandosDeTopicNoSeGuardan() {
        Map<String, String> suscribir = new HashMap<>();
        suscribir.put("suscribe", "ofertas");
        // A "suscribe" payload subscribes to the named topic.
        servicio.onMessageReceived(new RemoteMessage(suscribir));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("ofertas"));

        Map<String, String> desuscribir = new HashMap<>();
        desuscribir.put("unsuscribe", "ofertas");
        desuscribir.put("callback", "true");
        // The matching "unsuscribe" removes it, even with callback set.
        servicio.onMessageReceived(new RemoteMessage(desuscribir));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("ofertas"));

        SQLiteDatabase db = BaseDePrueba.abrir();
        // Only the seeded row: neither command was stored.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "notificacion"));
        db.close();
        // No system notification was posted for either command.
        assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void unTokenNuevoSeGuardaYSeRegistraComoElMensajeConCallback() throws Exception {
        // Started before the messages so every log can reach it.
        ServidorBackend servidor = new ServidorBackend().iniciar();
        try {
            Map<String, String> datos = mensaje("Con aviso");
            datos.put("callback", "true");
            servicio.onMessageReceived(new RemoteMessage(datos));
            servicio.onNewToken("token-nuevo");
            assertEquals("token-nuevo", ExamenSingleton.getSingleton().getTokenFireBase());
            // The new database logs its creation first.
            Anfitrion.esperarHasta(() -> servidor.getLogs().size() == 4);
        } finally {
            servidor.detener();
        }
        // Indices 2 and 3 follow the two logs written before them, in the order the calls were
        // made.
        assertEquals("incoming_message", servidor.getLogs().get(2).get("tipoLog"));
        assertEquals("Mensaje recibido: Con aviso", servidor.getLogs().get(2).get("info"));
        assertEquals("change_token", servidor.getLogs().get(3).get("tipoLog"));
        assertEquals("Token actualizado: token-nuevo", servidor.getLogs().get(3).get("info"));
    }
}
