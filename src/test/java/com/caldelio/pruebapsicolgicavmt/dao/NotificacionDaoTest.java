/*
 * Checks NotificacionDao on the test database, which already holds the seeded welcome
 * notification. Two more are inserted, taking ids 2 and 3; id 2 is marked as seen; then the active
 * count, deleting one row, the listing, and deleting all rows with a null id are verified.
 */
package com.caldelio.pruebapsicolgicavmt.dao;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificacionDaoTest {

    private final NotificacionDao dao = new NotificacionDao();

    @Test
    public void cuentaSoloLosNoLeidosYBorraUnoOTodos() {
        SQLiteDatabase db = BaseDePrueba.abrir();
        for (String titulo : new String[]{"Dos", "Tres"}) {
            MensajeDto mensaje = new MensajeDto();
            mensaje.setCabecera("Aviso");
            mensaje.setTitulo(titulo);
            dao.insertarNotificacion(mensaje, db);
        }
        // Marking id 2 as seen leaves the seeded row and id 3 unread, so the count below is 2.
        dao.marcarComoVista(2, db);
        // contarActivas closes the database it is given.
        assertEquals(2, dao.contarActivas(db));

        // Reopened because contarActivas closed the previous handle.
        db = BaseDePrueba.abrir();
        // Deleting one existing id reports one row removed.
        assertEquals(1, dao.eliminarNotificacion(3, db));
        // With id 3 gone, the first message listed is the one inserted as "Dos".
        assertEquals("Dos", dao.seleccionarMensajes(db).get(0).getTitulo());
        // A null id deletes every row; the seeded one and id 2 remain, hence 2.
        assertEquals(2, dao.eliminarNotificacion(null, db));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notificacion"));
        db.close();
    }
}
