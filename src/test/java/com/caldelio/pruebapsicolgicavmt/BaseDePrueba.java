package com.caldelio.pruebapsicolgicavmt;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's own database with questions put in, as a tester does: the question bank itself is
 * hidden and not shipped. Question i reads "Pregunta i" and its right option is i % 4 + 1.
 */
public final class BaseDePrueba {

    private BaseDePrueba() {
    }

    public static SQLiteDatabase abrir() {
        return new ExamenDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static void insertarPreguntas(int desde, int cantidad, int categoria) {
        SQLiteDatabase db = abrir();
        for (int i = desde; i < desde + cantidad; i++) {
            ContentValues pregunta = new ContentValues();
            // Fixing _id to i makes ids predictable. Inserting a range again breaks a constraint,
            // and insertOrThrow then throws.
            pregunta.put("_id", i);
            pregunta.put("idcategoria", categoria);
            pregunta.put("interrogante", "Pregunta " + i);
            for (int opcion = 1; opcion <= 4; opcion++) {
                pregunta.put("solucion" + opcion, "Opción " + opcion);
            }
            // Stored as text. For example, question 6 stores "3".
            pregunta.put("respCorrecta", String.valueOf(respuestaCorrecta(i)));
            db.insertOrThrow("preguntas", null, pregunta);
        }
        // Each call closes its own connection, and callers reopen it with abrir.
        db.close();
    }

    public static int respuestaCorrecta(int pregunta) {
        return pregunta % 4 + 1;
    }
}
