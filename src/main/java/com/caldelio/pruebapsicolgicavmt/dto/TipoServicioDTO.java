package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * Service type of a place (LugarDTO); it does not travel in the place's parcel.
 */
public class TipoServicioDTO {
}
