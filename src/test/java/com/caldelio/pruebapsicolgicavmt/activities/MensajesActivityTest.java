/*
 * Tests the inbox against the real database. Setup adds a second message beside the welcome one,
 * marks the welcome one as seen, and waits until both rows are bound. The tests read rows through
 * their view holders, swipe a row with synthetic touch events, answer the confirmation dialog, and
 * compare the adapter with a direct count of the notificacion table.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dao.NotificacionDao;
import com.caldelio.pruebapsicolgicavmt.dto.MensajeDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MensajesActivityTest {

    private MensajesActivity bandeja;
    private RecyclerView lista;

    @Before
    public void abrirConDosMensajes() {
        SQLiteDatabase db = BaseDePrueba.abrir();
        MensajeDto mensaje = new MensajeDto();
        mensaje.setCabecera("Aviso");
        // Stored with no body, as a push may come.
        mensaje.setTitulo("Segundo mensaje");
        // It is inserted after the welcome message, so it is newer and lists first.
        new NotificacionDao().insertarNotificacion(mensaje, db);
        // Only the welcome message is marked seen, so only row 0 keeps its tvMensajeNuevo marker.
        new NotificacionDao().marcarComoVista(1, db);
        db.close();
        bandeja = Anfitrion.<MensajesActivity>abrir(new Intent(RuntimeEnvironment.getApplication(), MensajesActivity.class)).get();
        lista = bandeja.findViewById(R.id.listaMensajes);
        // The list is filled by a background load; once row 1 is bound, both messages are on
        // screen.
        Anfitrion.esperarHasta(() -> lista.getAdapter() != null && lista.findViewHolderForAdapterPosition(1) != null);
    }

    private String titulo(int posicion) {
        return ((TextView) fila(posicion).findViewById(R.id.txtTituloNotificacion)).getText().toString();
    }

    /**
     * Only bound rows have a view holder; any other position gives null, and this line then
     * throws.
     */
    private View fila(int posicion) {
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /**
     * Counts the rows in the table itself, apart from what the adapter holds.
     */
    private static long guardados() {
        SQLiteDatabase db = BaseDePrueba.abrir();
        long total = DatabaseUtils.queryNumEntries(db, "notificacion");
        db.close();
        return total;
    }

    /** A finger swipe across the row, as ItemTouchHelper reads it. */
    private void deslizar(int posicion) {
        View fila = fila(posicion);
        // Touches go at the row's vertical middle so that they land on that row.
        float y = fila.getTop() + fila.getHeight() / 2f;
        long inicio = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten moves 10 ms apart, each a tenth of the width further. With a width of 320, x runs
        // 37, 69, and so on up to 325, then UP comes at 320 after 110 ms.
        for (int paso = 1; paso <= 10; paso++) {
            lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + paso * 10, MotionEvent.ACTION_MOVE,
                    5 + paso * lista.getWidth() / 10f, y, 0));
        }
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + 110, MotionEvent.ACTION_UP, lista.getWidth(), y, 0));
        // Two seconds of main-queue time let the swipe animation end and the dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listaLosMensajesDelMasNuevoAlMasViejo() {
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Segundo mensaje", titulo(0));
        assertEquals("", ((TextView) fila(0).findViewById(R.id.txtCuerpoNotificacion)).getText().toString());
        assertEquals(View.VISIBLE, fila(0).findViewById(R.id.tvMensajeNuevo).getVisibility());
        // Row 1 is the welcome message, with its heading in capitals and no new marker.
        assertEquals("BIENVENIDO", ((TextView) fila(1).findViewById(R.id.tvNombreLugar)).getText().toString());
        assertEquals(View.GONE, fila(1).findViewById(R.id.tvMensajeNuevo).getVisibility());

        fila(1).findViewById(R.id.cardMensaje).performClick();
        Intent detalle = shadowOf(bandeja).getNextStartedActivity();
        assertEquals(DetalleMensajeActivity.class.getName(), detalle.getComponent().getClassName());
        // The inbox passes the row's id as an int extra, here 1.
        assertEquals(1, detalle.getIntExtra("idNotificacion", -1));
    }

    @Test
    public void deslizarUnaFilaLaBorraTrasConfirmar() {
        deslizar(0);
        // Cancelling keeps both rows in the table and the adapter, and slides the row back to x 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, guardados());
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(0f, fila(0).getTranslationX(), 0);

        deslizar(0);
        // Confirming removes the row from both the table and the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, guardados());
        assertEquals(1, lista.getAdapter().getItemCount());
    }

    @Test
    public void unMensajeQueLlegaConElDialogoAbiertoNoCambiaLaFilaQueSeBorra() {
        // The dialog is open for row 0, Segundo mensaje, when a third message is stored. The
        // MENSAJE_RECIBIDO local broadcast then makes the list reload to three rows, with the new
        // one on top.
        deslizar(0);
        SQLiteDatabase db = BaseDePrueba.abrir();
        MensajeDto nuevo = new MensajeDto();
        nuevo.setCabecera("Aviso");
        nuevo.setTitulo("Tercer mensaje");
        new NotificacionDao().insertarNotificacion(nuevo, db);
        db.close();
        LocalBroadcastManager.getInstance(bandeja).sendBroadcast(new Intent(MensajesActivity.MENSAJE_RECIBIDO));
        Anfitrion.esperarHasta(() -> lista.getAdapter().getItemCount() == 3);

        // Confirming still deletes the swiped message, not the row now at position 0: two rows
        // remain and Tercer mensaje stays first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, guardados());
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Tercer mensaje", titulo(0));
    }

    @Test
    public void borrarTodosDejaLaBandejaVacia() {
        // Delete-all asks first as well. Once confirmed, the table is empty, the empty-inbox view
        // shows, and the list and the button are both hidden.
        bandeja.findViewById(R.id.btnBorraMensaje).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Anfitrion.esperarHasta(() -> bandeja.findViewById(R.id.bandejaVacia).getVisibility() == View.VISIBLE);

        assertEquals(0, guardados());
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.GONE, bandeja.findViewById(R.id.btnBorraMensaje).getVisibility());
    }
}
