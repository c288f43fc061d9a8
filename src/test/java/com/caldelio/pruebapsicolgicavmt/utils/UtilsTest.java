/*
 * Runs under Robolectric so that a real Android Context exists, and checks that Utils.calcularNota
 * rounds grades to two decimals and that Utils.estaInstaladaAplicacion tells an installed package
 * from a missing one.
 */
package com.caldelio.pruebapsicolgicavmt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void laNotaSeRedondeaHaciaArribaADosDecimales() {
        assertEquals(6.67, Utils.calcularNota(2, 1), 0);
        // 1 of 80 is exactly 0.125.
        assertEquals(0.13, Utils.calcularNota(1, 79), 0);
    }

    @Test
    public void sabeSiUnaAplicacionEstaInstalada() {
        Context contexto = RuntimeEnvironment.getApplication();
        // Robolectric registers the application under test, so its own package name counts as
        // installed.
        assertTrue(Utils.estaInstaladaAplicacion(contexto.getPackageName(), contexto));
        assertFalse(Utils.estaInstaladaAplicacion("com.example.noinstalada", contexto));
    }
}
