/*
 * Checks that PreguntaDao.getPrueba draws 57 questions, all different, all from the 60 seeded
 * under category 4 (numbers 1 to 60) rather than the 10 seeded from 100 under category 3, and each
 * with its correct answer.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.dto.Pregunta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PreguntaDaoTest {

    @Test
    public void daHasta57PreguntasDistintasDeLaCategoria4() {
        // 60 are available, so the limit of 57 is what caps the size, not a lack of rows.
        BaseDePrueba.insertarPreguntas(1, 60, 4);
        BaseDePrueba.insertarPreguntas(100, 10, 3);
        SQLiteDatabase db = BaseDePrueba.abrir();

        List<Pregunta> prueba = new PreguntaDao().getPrueba(db);
        assertEquals(57, prueba.size());
        Set<String> distintas = new HashSet<>();
        for (Pregunta pregunta : prueba) {
            int numero = Integer.parseInt(pregunta.getInterrogante().substring("Pregunta ".length()));
            // Any number above 60 would mean a category 3 question was drawn.
            assertTrue(numero <= 60);
            assertEquals(BaseDePrueba.respuestaCorrecta(numero), pregunta.getRespCorrecta());
            distintas.add(pregunta.getInterrogante());
        }
        // Counting distinct texts rules out the same question being drawn twice.
        assertEquals(57, distintas.size());
        db.close();
    }
}
