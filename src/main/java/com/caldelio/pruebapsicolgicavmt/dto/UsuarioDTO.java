/*
 * Carries the signed-in user's profile as nine String fields, each with a getter and setter and no
 * checks or conversion. Utils.insertarLoginUser reads them to build what it sends to the backend.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * The signed-in user whose fields Utils.insertarLoginUser sends to the backend.
 */
public class UsuarioDTO {

    private String nombre;
    /**
     * A String rather than a number, so any format is kept exactly as set.
     */
    private String id;
    private String urlPerfil;
    private String fotoPerfil;
    private String correo;
    /**
     * Kept as text: no date is parsed here, so its format is whatever the caller set.
     */
    private String cumpleanos;
    private String genero;
    private String location;
    /**
     * Stays null until set; nothing in this class fills it.
     */
    private String tokenFirebase;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlPerfil() {
        return urlPerfil;
    }

    public void setUrlPerfil(String urlPerfil) {
        this.urlPerfil = urlPerfil;
    }

    public String getFotoPerfil() {
        return fotoPerfil;
    }

    public void setFotoPerfil(String fotoPerfil) {
        this.fotoPerfil = fotoPerfil;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getCumpleanos() {
        return cumpleanos;
    }

    public void setCumpleanos(String cumpleanos) {
        this.cumpleanos = cumpleanos;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTokenFirebase() {
        return tokenFirebase;
    }

    public void setTokenFirebase(String tokenFirebase) {
        this.tokenFirebase = tokenFirebase;
    }
}
