/*
 * Holds one shared integer constant, MAX_PREGUNTAS, set to 57.
 */
package com.caldelio.pruebapsicolgicavmt.utils;

public class ParametrosGenerales {

	public static final int MAX_PREGUNTAS = 57;
}
