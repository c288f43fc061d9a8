/*
 * Keeps test results in historial_prueba as a rolling history of at most MAX rows and returns a
 * cursor over the stored scores. insertarResultadoPrueba first deletes the oldest rows by
 * ascending _id, then inserts the new result with the chart date and the grade from
 * Utils.calcularNota.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.utils.DateUtils;
import com.caldelio.pruebapsicolgicavmt.utils.Utils;

public class RendimientoDao {

    private static final String OBTENER_REGISTROS = "select _id from historial_prueba order by " +
            "_id asc";

    private static final String TOTAL_REGISTROS = "SELECT COUNT(*) FROM historial_prueba";

    private static final int MAX = 7;
    private static final int ERROR = -1;

    public static boolean insertarResultadoPrueba(SQLiteDatabase baseDatos, int correctas, int incorrectas) {
        boolean resultado = false;

        // Both cursors are opened before any delete, so the id list reflects the table as it stood
        // on entry.
        Cursor cursor = baseDatos.rawQuery(TOTAL_REGISTROS, null);
        Cursor cursorCodigos = baseDatos.rawQuery(OBTENER_REGISTROS, null);

        // Borra los registros más antiguos hasta quedar por debajo de MAX antes de insertar el nuevo
        if (cursor.moveToFirst()) {
            int totalRegistros = cursor.getInt(0);
            if (cursorCodigos.moveToFirst()) {
                // Example: with 9 rows stored, the loop deletes the three lowest ids and leaves 6,
                // and the insert then brings the total to 7.
                while (totalRegistros >= MAX) {
                    int codigoRegistro = cursorCodigos.getInt(0);
                    // delete returns the number of rows removed, so the count drops only when a
                    // row was actually deleted.
                    totalRegistros -= baseDatos.delete("historial_prueba", "_id=?", new String[]{String.valueOf(codigoRegistro)});
                    cursorCodigos.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (cursorCodigos != null) {
            cursorCodigos.close();
        }

        ContentValues newRegisterValues = new ContentValues();
        newRegisterValues.put("respuestas_correctas", correctas);
        newRegisterValues.put("respuestas_incorrectas", incorrectas);
        newRegisterValues.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        newRegisterValues.put("nota", Utils.calcularNota(correctas, incorrectas));

        long resultadoInsert = baseDatos.insert("historial_prueba", "_id", newRegisterValues);

        // insert returns -1 on failure, so true means the row was written.
        if (resultadoInsert != ERROR) {
            resultado = true;
        }

        return resultado;
    }

    /**
     * The caller owns the returned cursor and must close it. Its columns are correctas,
     * incorrectas, fecha and nota, and no ORDER BY is applied.
     */
    public static Cursor seleccionarNotasPrueba(SQLiteDatabase baseDatos) {
        String consultaNotas = "SELECT respuestas_correctas, respuestas_incorrectas, fecha, " +
                "nota from historial_prueba";

        return baseDatos.rawQuery(consultaNotas, null);
    }

}
