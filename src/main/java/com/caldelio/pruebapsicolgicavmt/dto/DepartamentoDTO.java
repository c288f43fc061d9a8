package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * Department of a place (LugarDTO); it does not travel in the place's parcel.
 */
public class DepartamentoDTO {
}
