/*
 * Reads and writes rows of the notificacion SQLite table on a database handle supplied by the
 * caller, mapping them to and from MensajeDto. Inserted messages start with activa at 1,
 * marcarComoVista sets it to 0, and contarActivas counts the rows still at 1. The list query reads
 * only the summary columns, while the single-message query adds location, links, contact data and
 * the webView field. Errors are logged under the EXAMENSV tag and turned into a return value
 * instead of being thrown. Of all the methods, only contarActivas also closes the database it is
 * given.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;
import com.caldelio.pruebapsicolgicavmt.utils.DateUtils;

import java.util.LinkedList;
import java.util.List;

public class NotificacionDao {

    /**
     * Value that SQLiteDatabase insert methods use for a failed insert; it is also the result left
     * in place when an exception is caught.
     */
    private static final long ERROR = -1;

    /**
     * This column order fixes the cursor indexes used in seleccionarMensaje, from 0 for
     * idNotificacion to 12 for webView.
     */
    private static final String SELECT_MENSAJE = "SELECT idNotificacion, cabecera, titulo, cuerpo, botonVer,"
            + " fecha, imagen, ubicacion, url, tel, mail, activa, webView FROM notificacion where idNotificacion = ?"
            + " ORDER BY idNotificacion desc";

    /**
     * Returns the newest rows first by descending id; index 7 here is activa.
     */
    private static final String SELECT_MENSAJES = "SELECT idNotificacion, cabecera, titulo, cuerpo, botonVer,"
            + " fecha, imagen, activa FROM notificacion ORDER BY idNotificacion desc";

    /**
     * count(activa) together with activa = 1 counts exactly the rows whose activa is 1.
     */
    private String CONSULTA_ACTIVAS = "select count(activa) from notificacion\n" +
            "where activa = 1";

    public long insertarNotificacion(MensajeDto mensajeVo, SQLiteDatabase baseDatos) {
        long resultado = ERROR;

        try {
            ContentValues values = new ContentValues();
            values.put("cabecera", mensajeVo.getCabecera());
            values.put("titulo", mensajeVo.getTitulo());
            values.put("cuerpo", mensajeVo.getCuerpo());
            values.put("botonVer", mensajeVo.getBotonVer());
            // The stored date is the current date from DateUtils, not the date carried by the DTO.
            values.put("fecha", DateUtils.obtenerFechaActual());
            values.put("imagen", mensajeVo.getImagen());
            values.put("ubicacion", mensajeVo.isUbicacion());
            values.put("webView", mensajeVo.getWebView());
            values.put("url", mensajeVo.getUrl());
            values.put("mail", mensajeVo.getMail());
            values.put("tel", mensajeVo.getTelefono());
            values.put("activa", 1);

            // insertOrThrow reports failure with an SQLException, which the catch logs, leaving
            // the result at ERROR. On success it returns the new row id. The "idNotificacion"
            // argument is the null-column hack.
            resultado = baseDatos.insertOrThrow("notificacion",
                    "idNotificacion", values);

            if(resultado != -1){
                Log.d("EXAMENSV","Insertado exitosamente");
            } else {
                Log.e("EXAMENSV","No se pudo insertar la notificacion");
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
        }
        return resultado;
    }

    public List<MensajeDto> seleccionarMensajes(SQLiteDatabase baseDatos) {
        // Returns an empty list when the table has no rows and null when the query or the reading
        // fails.
        List<MensajeDto> resultado = new LinkedList<>();

        Cursor cursor = null;
        try {
            cursor = baseDatos.rawQuery(SELECT_MENSAJES, null);

            // moveToFirst is false on an empty result, so the do-while runs only when at least one
            // row exists.
            if (cursor.moveToFirst()) {
                do {
                    MensajeDto mensajeVo = new MensajeDto();
                    mensajeVo.setIdNotificacion(cursor.getInt(0));
                    mensajeVo.setCabecera(cursor.getString(1));
                    mensajeVo.setTitulo(cursor.getString(2));
                    mensajeVo.setCuerpo(cursor.getString(3));
                    mensajeVo.setBotonVer(cursor.getString(4));
                    mensajeVo.setFecha(cursor.getString(5));
                    mensajeVo.setImagen(cursor.getString(6));
                    mensajeVo.setActiva(cursor.getShort(7));
                    resultado.add(mensajeVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
            resultado = null;
        } finally {
            try {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return resultado;
    }

    public MensajeDto seleccionarMensaje(int idNotificacion, SQLiteDatabase baseDatos) {
        // The method starts from an empty DTO, so an id with no matching row returns an object
        // with default fields; null is returned only when the query fails.
        MensajeDto mensajeVo = new MensajeDto();

        Cursor cursor = null;
        try {
            cursor = baseDatos.rawQuery(SELECT_MENSAJE,
                    new String[]{String.valueOf(idNotificacion)});

            if (cursor.moveToFirst()) {
                mensajeVo.setIdNotificacion(cursor.getInt(0));
                mensajeVo.setCabecera(cursor.getString(1));
                mensajeVo.setTitulo(cursor.getString(2));
                mensajeVo.setCuerpo(cursor.getString(3));
                mensajeVo.setBotonVer(cursor.getString(4));
                mensajeVo.setFecha(cursor.getString(5));
                mensajeVo.setImagen(cursor.getString(6));
                // Index 7 here is ubicacion, not activa as in the list query; activa is at index
                // 11.
                mensajeVo.setUbicacion(cursor.getShort(7));
                mensajeVo.setUrl(cursor.getString(8));
                mensajeVo.setTelefono(cursor.getString(9));
                mensajeVo.setMail(cursor.getString(10));
                mensajeVo.setActiva(cursor.getShort(11));
                mensajeVo.setWebView(cursor.getString(12));
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
            mensajeVo = null;
        } finally {
            try {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return mensajeVo;
    }

    /**
     * Returns the number of unread rows, or 0 when the query fails. The finally block also closes
     * baseDatos, so the caller needs a fresh handle for any later database work.
     */
    public int contarActivas(SQLiteDatabase baseDatos) {
        int resultado = 0;

        Cursor cursor = null;
        try {
            cursor = baseDatos.rawQuery(CONSULTA_ACTIVAS, null);
            if (cursor.moveToFirst()) {
                resultado = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
        } finally {
            try {
                if(!cursor.isClosed()) {
                    cursor.close();
                }
                if(baseDatos.isOpen()){
                    baseDatos.close();
                }
            } catch (Exception e) {
            }
        }

        return resultado;
    }

    /**
     * A null id deletes every row in the table, because the where clause is null; any other id
     * deletes only its own row. Returns the number of rows removed, or 0 on error.
     */
    public long eliminarNotificacion(Integer idNotificacion, SQLiteDatabase baseDatos) {
        long resultado = 0;

        try {
            if(idNotificacion != null) {
                resultado = baseDatos.delete("notificacion",
                        "idNotificacion = ?",
                        new String[]{String.valueOf(idNotificacion)});
            } else {
                resultado = baseDatos.delete("notificacion",
                        null, null);
            }

            if(resultado > 0){
                Log.d("EXAMENSV","Eliminado con exito");
            } else {
                Log.e("EXAMENSV","No se pudo eliminar la notificacion");
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
        }

        return resultado;
    }

    /**
     * Sets activa to 0 for one id, so that row no longer counts in contarActivas or shows the
     * new-message label. Returns the rows updated, which is 0 when the id is absent or the update
     * fails.
     */
    public long marcarComoVista(int idNotificacion, SQLiteDatabase baseDatos) {
        long resultado = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("activa", 0);

            resultado = baseDatos.update("notificacion", values,
                    "idNotificacion = ?",
                    new String[]{String.valueOf(idNotificacion)});

            if(resultado > 0){
                Log.d("EXAMENSV","Actualizado con exito");
            } else {
                Log.e("EXAMENSV","No se pudo actualizar la notificacion");
            }
        } catch (Exception e) {
            Log.e("EXAMENSV",e.getMessage());
        }

        return resultado;
    }
}
