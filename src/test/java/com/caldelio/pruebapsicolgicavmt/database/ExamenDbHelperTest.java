/*
 * Simulates an upgrade of an installed database: it seeds three questions and one history row,
 * sets the stored schema version to 7, reopens, and checks the version is now 8, the questions are
 * gone, the history row is kept and one notification row is present.
 */
package com.caldelio.pruebapsicolgicavmt.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamenDbHelperTest {

    @Test
    public void laActualizacionRehacePreguntasYConservaElHistorial() {
        // Three questions, so their removal by the upgrade can be seen.
        BaseDePrueba.insertarPreguntas(1, 3, 4);
        SQLiteDatabase db = BaseDePrueba.abrir();
        ContentValues resultado = new ContentValues();
        resultado.put("respuestas_correctas", 50);
        resultado.put("respuestas_incorrectas", 7);
        resultado.put("fecha", "01/12");
        resultado.put("nota", 8.77);
        db.insertOrThrow("historial_prueba", null, resultado);
        // An installed copy of an older version.
        db.setVersion(7);
        db.close();

        // Reopening must find the schema moved from 7 to 8.
        db = BaseDePrueba.abrir();
        assertEquals(8, db.getVersion());
        // The seeded questions are gone after the upgrade.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "preguntas"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "historial_prueba"));
        // One notification row is present after the upgrade.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "notificacion"));
        db.close();
    }
}
