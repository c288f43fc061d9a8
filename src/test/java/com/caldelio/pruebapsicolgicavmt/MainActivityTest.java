/*
 * Checks the main menu on the real layout and database. Each of the four buttons must start its
 * own screen, and the unread count must fall after a message is opened in another activity and the
 * menu comes back.
 */
package com.caldelio.pruebapsicolgicavmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caldelio.pruebapsicolgicavmt.activities.DetalleMensajeActivity;
import com.caldelio.pruebapsicolgicavmt.activities.MensajesActivity;
import com.caldelio.pruebapsicolgicavmt.activities.PreguntasFrecuentesActivity;
import com.caldelio.pruebapsicolgicavmt.activities.PruebaActivity;
import com.caldelio.pruebapsicolgicavmt.activities.ResultadosPrueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cadaOpcionAbreSuPantalla() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        menu.findViewById(R.id.btnPrueba).performClick();
        // getNextStartedActivity takes the intent off the recorded list, so each check sees only
        // the click just made.
        assertEquals(PruebaActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnResultados).performClick();
        Intent resultados = shadowOf(menu).getNextStartedActivity();
        assertEquals(ResultadosPrueba.class.getName(), resultados.getComponent().getClassName());
        assertFalse(resultados.hasExtra("visible"));
        menu.findViewById(R.id.btnMensajes).performClick();
        assertEquals(MensajesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnFaqs).performClick();
        assertEquals(PreguntasFrecuentesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cuentaLosMensajesSinLeer() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        TextView sinLeer = menu.get().findViewById(R.id.txtMensajesNuevos);
        // A new database holds one unread message, the welcome message with id 1.
        assertEquals("Mensajes sin leer: 1", sinLeer.getText().toString());

        // Reading the welcome message, as the inbox opens it.
        menu.pause().stop();
        // The detail screen is built as its own activity from the same intent the inbox sends,
        // while the menu sits stopped.
        Intent detalle = new Intent(menu.get(), DetalleMensajeActivity.class).putExtra("idNotificacion", 1);
        TextView titulo = Anfitrion.<DetalleMensajeActivity>abrir(detalle).get().findViewById(R.id.txtTitulo);
        // Waiting for the title lets the detail screen's load finish before the menu is resumed.
        Anfitrion.esperarHasta(() -> titulo.getText().length() > 0);
        // restart and resume run onResume again, which reads the count afresh, so the same
        // TextView then shows 0.
        menu.restart().resume();

        assertEquals("Mensajes sin leer: 0", sinLeer.getText().toString());
    }
}
