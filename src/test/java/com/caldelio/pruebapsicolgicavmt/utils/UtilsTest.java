package com.caldelio.pruebapsicolgicavmt.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void laNotaSeRedondeaHaciaArribaADosDecimales() {
        assertEquals(6.67, Utils.calcularNota(2, 1), 0);
        // 1 of 80 is exactly 0.125.
        assertEquals(0.13, Utils.calcularNota(1, 79), 0);
    }
}
