/*
 * Builds a psychological test by drawing random questions of category 4 from the preguntas table
 * and mapping each row to a Pregunta. getPrueba passes the category and
 * ParametrosGenerales.MAX_PREGUNTAS to armarPrueba as the query arguments, then shuffles the list
 * it gets back.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.dto.Pregunta;
import com.caldelio.pruebapsicolgicavmt.utils.ParametrosGenerales;

import java.util.ArrayList;
import java.util.Collections;

public class PreguntaDao {

    /**
     * random() orders the rows randomly and LIMIT caps how many come back, so a category with
     * fewer questions returns fewer rows. The C1–C9 aliases go unused because columns are read by
     * index.
     */
    private final String PRUEBA_QUERY = "SELECT _id AS C1, idcategoria AS C2, interrogante AS C3, " +
            "imagen AS C4, solucion1 AS C5, solucion2 AS C6, solucion3 AS C7, solucion4 as C8," +
            " respCorrecta as C9 FROM preguntas WHERE idcategoria=? ORDER BY random() LIMIT ?";

    private final String CATEGORIA_PRUEBA_PSICOLOGICA = "4";

    public PreguntaDao() {
    }

    public ArrayList<Pregunta> getPrueba(SQLiteDatabase database) {
        ArrayList<Pregunta> listaPreguntas;

        listaPreguntas = armarPrueba(database, PRUEBA_QUERY, CATEGORIA_PRUEBA_PSICOLOGICA,
                String.valueOf(ParametrosGenerales.MAX_PREGUNTAS));
        // Reorders the already random rows again in memory; an empty list shuffles without error.
        Collections.shuffle(listaPreguntas);

        return listaPreguntas;
    }

    private ArrayList<Pregunta> armarPrueba(SQLiteDatabase database, String query,
                                           String categoria, String cantidad) {
        ArrayList<Pregunta> listaPreguntas = new ArrayList<>();
        String[] argumentos = {categoria, cantidad};
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, argumentos);
            if (cursor.moveToFirst()) {
                do {
                    Pregunta pregunta = new Pregunta();
                    pregunta.setIdPregunta(cursor.getInt(0));
                    pregunta.setIdCategoria(cursor.getInt(1));
                    pregunta.setInterrogante(cursor.getString(2));
                    // The image column may be NULL; in that case setImage is not called and the
                    // Pregunta keeps its own default.
                    if (!cursor.isNull(3)) {
                        pregunta.setImage(cursor.getString(3));
                    }
                    pregunta.setRespuesta1(cursor.getString(4));
                    pregunta.setRespuesta2(cursor.getString(5));
                    pregunta.setRespuesta3(cursor.getString(6));
                    pregunta.setRespuesta4(cursor.getString(7));
                    pregunta.setRespCorrecta(cursor.getInt(8));
                    listaPreguntas.add(pregunta);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the rows read so far are still returned, so callers get a possibly
            // short or empty list but never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listaPreguntas;
    }

}
