/*
 * Holds one row of the preguntas table as plain fields: the question text, an optional image, four
 * option texts and the number of the right option.
 */
package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * One question of the preguntas table: its four options and the number (1 to 4) of the right one.
 */
public class Pregunta {

    private int idPregunta;
    private int idCategoria;
    private String interrogante;
    /**
     * Rows written by BaseDePrueba set no image, so this may be null.
     */
    private String image;
    private String respuesta1;
    private String respuesta2;
    private String respuesta3;
    private String respuesta4;
    /**
     * Picks respuesta1 to respuesta4 by number, counting from 1. BaseDePrueba stores i % 4 + 1, so
     * question 6 gets 3, which points at respuesta3.
     */
    private int respCorrecta;

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getInterrogante() {
        return interrogante;
    }

    public void setInterrogante(String interrogante) {
        this.interrogante = interrogante;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRespuesta1() {
        return respuesta1;
    }

    public void setRespuesta1(String respuesta1) {
        this.respuesta1 = respuesta1;
    }

    public String getRespuesta2() {
        return respuesta2;
    }

    public void setRespuesta2(String respuesta2) {
        this.respuesta2 = respuesta2;
    }

    public String getRespuesta3() {
        return respuesta3;
    }

    public void setRespuesta3(String respuesta3) {
        this.respuesta3 = respuesta3;
    }

    public String getRespuesta4() {
        return respuesta4;
    }

    public void setRespuesta4(String respuesta4) {
        this.respuesta4 = respuesta4;
    }

    public int getRespCorrecta() {
        return respCorrecta;
    }

    public void setRespCorrecta(int respCorrecta) {
        this.respCorrecta = respCorrecta;
    }
}
