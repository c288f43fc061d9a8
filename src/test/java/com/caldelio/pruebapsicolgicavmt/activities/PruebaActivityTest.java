/*
 * Exercises the quiz screen end to end over a database seeded by BaseDePrueba with 57 questions
 * under category 4 and 5 more numbered from 100 under category 3. Helpers read the shown question
 * number to find its right answer, read which drawable an option's background came from, and
 * answer by selecting an option and then pressing the fab. The tests cover grading and saving a
 * full run, the toast when nothing is chosen, vibration on wrong answers and its preference, a
 * database that cannot open, and leaving mid-quiz with or without confirming.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.caldelio.pruebapsicolgicavmt.Anfitrion;
import com.caldelio.pruebapsicolgicavmt.BaseDePrueba;
import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class PruebaActivityTest {

    /**
     * OPCIONES and TEXTOS are parallel: index opcion - 1 gives the container and the text view of
     * option 1 to 4.
     */
    private static final int[] OPCIONES = {R.id.btnOpcionA, R.id.btnOpcionB, R.id.btnOpcionC, R.id.btnOpcionD};
    private static final int[] TEXTOS = {R.id.txtOpcionA, R.id.txtOpcionB, R.id.txtOpcionC, R.id.txtOpcionD};

    private PruebaActivity prueba;

    @Before
    public void prepararPreguntas() {
        // Exactly 57 category 4 questions, so a full quiz uses every one; the second batch starts
        // at 100 so its numbers cannot collide with the first.
        BaseDePrueba.insertarPreguntas(1, 57, 4);
        BaseDePrueba.insertarPreguntas(100, 5, 3);
        prueba = Robolectric.buildActivity(PruebaActivity.class).setup().get();
    }

    /**
     * Takes the number after "Pregunta " in the shown question and asks BaseDePrueba for its
     * correct option; e.g. "Pregunta 12" gives respuestaCorrecta(12), a value from 1 to 4.
     */
    private int correcta() {
        String texto = ((TextView) prueba.findViewById(R.id.txtPregunta)).getText().toString();
        return BaseDePrueba.respuestaCorrecta(Integer.parseInt(texto.substring("Pregunta ".length())));
    }

    /**
     * Returns the resource id the option's background was created from, which tells whether it
     * shows btn_prueba, btn_correcto or btn_incorrecto.
     */
    private int fondo(int opcion) {
        return shadowOf(prueba.findViewById(OPCIONES[opcion - 1]).getBackground()).getCreatedFromResId();
    }

    private void responder(int opcion) {
        // Odd options are chosen on their container, even ones on their text.
        prueba.findViewById(opcion % 2 == 1 ? OPCIONES[opcion - 1] : TEXTOS[opcion - 1]).performClick();
        // This fab click submits the chosen option; callers press the fab a second time to move to
        // the next question.
        prueba.findViewById(R.id.fab).performClick();
    }

    @Test
    public void unaPruebaCompletaSeCalificaYSeGuarda() {
        // buenas counts the questions answered correctly, to compare with the saved row.
        int buenas = 0;
        for (int i = 1; i <= 57; i++) {
            int correcta = correcta();
            // Every third question is answered wrong: 19 of the 57, leaving 38 right.
            if (i % 3 == 0) {
                // correcta % 4 + 1 always picks a different option: 1 gives 2, 2 gives 3, 3 gives
                // 4 and 4 gives 1.
                int elegida = correcta % 4 + 1;
                responder(elegida);
                // A wrong pick marks the chosen option as incorrect and still reveals the correct
                // one.
                assertEquals(R.drawable.btn_incorrecto, fondo(elegida));
                assertEquals(R.drawable.btn_correcto, fondo(correcta));
            } else {
                responder(correcta);
                assertEquals(R.drawable.btn_correcto, fondo(correcta));
                buenas++;
            }
            // The second fab press advances; after the 57th question it leads to the results
            // screen instead.
            prueba.findViewById(R.id.fab).performClick();
        }

        Intent resultados = Anfitrion.siguiente(prueba);
        assertEquals(ResultadosPrueba.class.getName(), resultados.getComponent().getClassName());
        assertTrue(resultados.getBooleanExtra("visible", false));
        SQLiteDatabase db = BaseDePrueba.abrir();
        Cursor c = db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, nota FROM historial_prueba", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(buenas, c.getInt(0));
        assertEquals(57 - buenas, c.getInt(1));
        // 38 right out of 57 gives 38 / 57 * 10 = 6.666…, expected as 6.67 with zero tolerance, so
        // the saved grade is rounded to two decimals.
        assertEquals(6.67, c.getDouble(2), 0);
        c.close();
        db.close();
    }

    @Test
    public void sinOpcionElegidaAvisaYNoAvanza() {
        String pregunta = ((TextView) prueba.findViewById(R.id.txtPregunta)).getText().toString();
        // With no option selected, the fab only raises the toast and keeps the same question.
        prueba.findViewById(R.id.fab).performClick();

        assertEquals(prueba.getString(R.string.debe_seleccionar_respuesta), ShadowToast.getTextOfLatestToast());
        responder(correcta());
        prueba.findViewById(R.id.fab).performClick();
        // After a right answer is submitted and the fab pressed again, a different question is
        // shown.
        assertFalse(pregunta.equals(((TextView) prueba.findViewById(R.id.txtPregunta)).getText().toString()));
        // Option 1 is back to the neutral background on the new question, so highlights are
        // cleared between questions.
        assertEquals(R.drawable.btn_prueba, fondo(1));
    }

    @Test
    public void vibraAlFallarSalvoQueSeDesactive() {
        // The shadow records the length of the last vibration requested.
        ShadowVibrator vibrador = shadowOf((android.os.Vibrator) prueba.getSystemService(android.content.Context.VIBRATOR_SERVICE));
        responder(correcta() % 4 + 1);
        // A wrong answer vibrates for 300 ms while the "vibrar" preference has not been set.
        assertEquals(300, vibrador.getMilliseconds());

        ShadowVibrator.reset();
        // commit writes synchronously, so the next wrong answer already reads vibration as off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("vibrar", false).commit();
        // Moves to the next question before answering wrong again.
        prueba.findViewById(R.id.fab).performClick();
        responder(correcta() % 4 + 1);
        assertEquals(0, vibrador.getMilliseconds());
    }

    @Test
    public void siLaBaseNoAbreAvisaYVuelveAlMenu() {
        // A folder where the database file should be keeps SQLite from opening it.
        RuntimeEnvironment.getApplication().deleteDatabase("examendemanejosv");
        // The database made by the setup in @Before is deleted first; mkdirs then has to succeed,
        // proving the path is now a folder.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("examendemanejosv").mkdirs());

        // A new activity is built so that its creation meets the blocked database.
        prueba = Robolectric.buildActivity(PruebaActivity.class).setup().get();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(prueba.getString(R.string.error_cargar_prueba_libre), shadowOf(dialogo).getMessage().toString());
        // Confirming the dialog returns to the main menu and finishes the quiz.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Anfitrion.siguiente(prueba).getComponent().getClassName());
        assertTrue(prueba.isFinishing());
    }

    @Test
    public void salirPreguntaAntesYNoGuardaNada() {
        prueba.onBackPressed();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels; idling the main looper runs anything it posted before
        // checking that nothing started and the quiz stays open.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(prueba).getNextStartedActivity());
        assertFalse(prueba.isFinishing());

        prueba.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Anfitrion.siguiente(prueba).getComponent().getClassName());
        assertTrue(prueba.isFinishing());
        // Leaving early must save no result row.
        SQLiteDatabase db = BaseDePrueba.abrir();
        Cursor c = db.rawQuery("SELECT * FROM historial_prueba", null);
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }
}
