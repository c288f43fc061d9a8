/*
 * Verifies the results screen against rows written straight into historial_prueba. guardarNota
 * keeps a single row with a chosen grade; abrir launches the screen with or without the "visible"
 * extra and waits until its progress dialog exists and is no longer showing, that is, until
 * loading has finished. The tests check the message and advice given for several grades, the
 * chart-only layout when the extra is absent, the dialog leading to the menu when there is no
 * history, and the two buttons that restart the quiz or go back to the menu.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultadosPruebaTest {

    /**
     * The table is cleared first so the screen reads exactly this row; the counts stay fixed at 40
     * and 17 while the grade is set directly, so each test controls the shown grade.
     */
    private static void guardarNota(double nota) {
        SQLiteDatabase db = BaseDePrueba.abrir();
        db.delete("historial_prueba", null, null);
        ContentValues fila = new ContentValues();
        fila.put("respuestas_correctas", 40);
        fila.put("respuestas_incorrectas", 17);
        fila.put("fecha", "01/12");
        fila.put("nota", nota);
        db.insertOrThrow("historial_prueba", null, fila);
        db.close();
    }

    /**
     * A null visible leaves the extra out entirely, rather than sending false.
     */
    private static ResultadosPrueba abrir(Boolean visible) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadosPrueba.class);
        if (visible != null) {
            intent.putExtra("visible", visible);
        }
        ResultadosPrueba resultados = Anfitrion.<ResultadosPrueba>abrir(intent).get();
        // progress stays null until the activity creates its dialog, so both checks are needed to
        // know loading began and ended.
        Anfitrion.esperarHasta(() -> resultados.progress != null && !resultados.progress.isShowing());
        return resultados;
    }

    private static String texto(ResultadosPrueba resultados, int id) {
        return ((TextView) resultados.findViewById(id)).getText().toString();
    }

    @Test
    public void mensajeYConsejoSegunLaNota() {
        // Grades, messages and advice are matched by index; e.g. 7.0 expects resultado_aprobado
        // with resultado_menor_ocho, and 6.5 expects resultado_reprobado with
        // resultado_menor_siete.
        double[] notas = {6.0, 6.5, 7.0, 8.5, 9.0};
        int[] mensajes = {R.string.resultado_reprobado, R.string.resultado_reprobado, R.string.resultado_aprobado,
                R.string.resultado_aprobado, R.string.resultado_aprobado};
        int[] consejos = {R.string.resultado_menor_seis, R.string.resultado_menor_siete, R.string.resultado_menor_ocho,
                R.string.resultado_mayor_ocho, R.string.resultado_mayor_nueve};
        for (int i = 0; i < notas.length; i++) {
            guardarNota(notas[i]);
            ResultadosPrueba resultados = abrir(true);
            assertEquals("nota " + notas[i], resultados.getString(mensajes[i]), texto(resultados, R.id.txtResultadosMensaje));
            assertEquals("nota " + notas[i], resultados.getString(consejos[i]), texto(resultados, R.id.txtResultadosConsejo));
            // The chart data's center text must show the grade exactly as stored, e.g. "8.5".
            assertEquals(String.valueOf(notas[i]), String.valueOf(resultados.data.getCenterText1()));
        }
    }

    @Test
    public void desdeElMenuSoloSeVenLosGraficos() {
        guardarNota(8.0);
        ResultadosPrueba resultados = abrir(null);

        assertEquals(View.GONE, resultados.findViewById(R.id.seccionVisible).getVisibility());
        assertEquals(View.GONE, resultados.findViewById(R.id.btnResultadoReiniciar).getVisibility());
        assertEquals(View.GONE, resultados.findViewById(R.id.btnResultadoIrAlMenu).getVisibility());
        assertEquals(View.VISIBLE, resultados.findViewById(R.id.scrollResultados).getVisibility());
        // With one saved row, the line chart data still holds two lines and the bar chart data one
        // column.
        assertEquals(2, resultados.dataLinea.getLines().size());
        assertEquals(1, resultados.dataBarra.getColumns().size());
    }

    @Test
    public void sinPruebasGuardadasLlevaAlMenu() {
        ResultadosPrueba resultados = abrir(true);

        // With an empty history the results scroll is hidden and a dialog offers the way back.
        assertEquals(View.GONE, resultados.findViewById(R.id.scrollResultados).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Anfitrion.siguiente(resultados).getComponent().getClassName());
        assertTrue(resultados.isFinishing());
    }

    @Test
    public void losBotonesRepitenLaPruebaOVuelvenAlMenu() {
        guardarNota(7.5);
        ResultadosPrueba resultados = abrir(true);
        resultados.findViewById(R.id.btnResultadoReiniciar).performClick();
        assertEquals(PruebaActivity.class.getName(), shadowOf(resultados).getNextStartedActivity().getComponent().getClassName());
        assertTrue(resultados.isFinishing());

        // A fresh instance is opened because the first one has already finished.
        resultados = abrir(true);
        resultados.findViewById(R.id.btnResultadoIrAlMenu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(resultados).getNextStartedActivity().getComponent().getClassName());
        assertTrue(resultados.isFinishing());
    }
}
