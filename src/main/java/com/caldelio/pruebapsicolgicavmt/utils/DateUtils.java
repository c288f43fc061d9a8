/*
 * Formats dates as text with English-locale SimpleDateFormat. Two shared static formatters give
 * today's date either with the year or as day and month only for charts. convertirAformato builds
 * a formatter from any pattern the caller supplies.
 */
package com.caldelio.pruebapsicolgicavmt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private static final SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ENGLISH);
    /**
     * Omits the year, so dates a year apart format the same.
     */
    private static final SimpleDateFormat sdfGraficos= new SimpleDateFormat("dd/MM", java.util.Locale.ENGLISH);

    public static String obtenerFechaActual(){
        Date today = new Date();
        String currentDate = sdf.format(today);
        return currentDate;
    }

    public static String obtenerFechaActualParaGrafico(){
        Date today = new Date();
        String currentDate = sdfGraficos.format(today);
        return currentDate;
    }

    public static String convertirAformato(String formatoSalida, Date d){
        // A new local formatter is built on each call, so the caller's pattern never affects the
        // shared field of the same name.
        SimpleDateFormat sdf= new SimpleDateFormat(formatoSalida, java.util.Locale.ENGLISH);
        return sdf.format(d);
    }

}
