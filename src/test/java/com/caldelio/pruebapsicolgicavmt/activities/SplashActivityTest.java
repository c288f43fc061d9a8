/*
 * Launches the app's entry activity through Anfitrion.lanzar and checks both first-run outcomes.
 * On a fresh install it must open the main menu, store the messaging token in ExamenSingleton,
 * subscribe to the BASE_TOPIC resource topic and a fixed topic, and create the database with its
 * three tables plus a single active welcome notification. When a folder blocks the database path,
 * it must show a toast starting "Algo salió mal!" and finish without starting any other screen.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;
import com.caldelio.pruebapsicolgicavmt.init.ExamenSingleton;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void unaInstalacionNuevaCreaLaBaseGuardaElTokenYAbreElMenu() {
        // Clearing the stored token makes the token assertion below prove that the splash fetched
        // and saved it.
        ExamenSingleton.getSingleton().setTokenFireBase(null);
        Activity splash = Anfitrion.lanzar().get();

        assertEquals(MainActivity.class.getName(), Anfitrion.siguiente(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The stored token must equal the one FirebaseMessaging returns in this environment.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                ExamenSingleton.getSingleton().getTokenFireBase());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(contexto.getString(R.string.BASE_TOPIC)));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("2.1.4_PSM"));

        // The helper opens the same database file the splash created.
        SQLiteDatabase db = new ExamenDbHelper(contexto).getReadableDatabase();
        List<String> tablas = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            tablas.add(c.getString(0));
        }
        c.close();
        // containsAll allows extra tables, such as SQLite's own.
        assertTrue(tablas.containsAll(List.of("preguntas", "historial_prueba", "notificacion")));
        c = db.rawQuery("SELECT cabecera, activa FROM notificacion", null);
        // Exactly one seeded row, with header "Bienvenido" and activa set to 1.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Bienvenido", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
        db.close();
    }

    @Test
    public void siLaBaseNoAbreAvisaYTermina() {
        // A folder where the database file should be keeps SQLite from opening it.
        assertTrue(contexto.getDatabasePath("examendemanejosv").mkdirs());

        Activity splash = Anfitrion.lanzar().get();
        // The splash finishes asynchronously, so the test polls for it.
        Anfitrion.esperarHasta(splash::isFinishing);

        // No activity was started: the app stops instead of reaching the menu.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Algo salió mal!"));
    }
}
