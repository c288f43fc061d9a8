package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * Carries one log entry: the text plus one of the type constants below, passed to
 * Utils.insertarLogWs.
 */
public class LogExamen {
    public static final String ERROR = "error";
    public static final String INFO = "info";
    public static final String FIRST_INIT = "first_init"; //al crear la base de datos por primera vez
    public static final String LOGIN = "login"; //al iniciar sesion
    public static final String LOGOUT = "logout"; //al cerrar sesion
    public static final String CHANGE_TOKEN  = "change_token"; //para el cambio de token
    public static final String TOPIC_SUSCRIBE  = "topic_suscribe"; //para logs de suscripcion a topics
    public static final String TOPIC_UNSUSCRIBE  = "topic_unsuscribe"; //para logs de des-suscripcion a topics
    public static final String INCOMING_MESSAGE  = "incoming_message"; //para cuando recibe push
    public static final String OPEN_MESSAGE  = "open_message"; //para cuando hace click al push
    public static final String WEB_OPEN_MESSAGE  = "web_open_message"; //para cuando hace click al push y carga web
    public static final String CALL_OPEN_MESSAGE  = "call_open_message"; //para cuando hace click al push y llama al abrir desde push
    public static final String START = "start";
    public static final String END = "end";
    public static final String OPEN_PLACE = "open_place";

    private String info;
    private String tipoLog;

    public LogExamen(String info, String tipoLog) {
        this.info = info;
        this.tipoLog = tipoLog;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTipoLog() {
        return tipoLog;
    }

    public void setTipoLog(String tipoLog) {
        this.tipoLog = tipoLog;
    }
}
