/*
 * Inserts nine results through RendimientoDao and checks that only the last seven remain, read
 * back in insertion order, each with the grade that Utils.calcularNota gives for its counts.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendimientoDaoTest {

    @Test
    public void guardaSieteResultadosComoMaximoYDescartaLosMasViejos() {
        SQLiteDatabase db = BaseDePrueba.abrir();
        // Results with 1 to 9 right answers out of 57; every insert must report success.
        for (int correctas = 1; correctas <= 9; correctas++) {
            assertTrue(RendimientoDao.insertarResultadoPrueba(db, correctas, 57 - correctas));
        }

        Cursor c = RendimientoDao.seleccionarNotasPrueba(db);
        assertEquals(7, c.getCount());
        // The results with 1 and 2 right were dropped, so reading starts at 3 and climbs to 9.
        for (int correctas = 3; c.moveToNext(); correctas++) {
            assertEquals(correctas, c.getInt(0));
            assertEquals(57 - correctas, c.getInt(1));
            // Column index 3 holds the grade, which must match calcularNota for the same counts.
            assertEquals(Utils.calcularNota(correctas, 57 - correctas), c.getDouble(3), 0);
        }
        c.close();
        db.close();
    }
}
