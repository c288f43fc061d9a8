/*
 * Lazily creates one shared instance that holds a Firebase token string. GetMessageService stores
 * each new token here, and LogSingleton reads it for every log, sending a placeholder while it is
 * still null.
 */
package com.caldelio.pruebapsicolgicavmt.init;

public class ExamenSingleton {

    public static String TOTAL_BUENAS = "total_preguntas_acertadas";
    public static String TOTAL_MALAS = "total_preguntas_erradas";

    private String tokenFireBase;
    private static ExamenSingleton examenSingleton;

    private ExamenSingleton(){}

    public static ExamenSingleton getSingleton(){
        if(examenSingleton == null){
            examenSingleton = new ExamenSingleton();
        }
        return examenSingleton;
    }

    public void setTokenFireBase(String tokenFireBase) {
        this.tokenFireBase = tokenFireBase;
    }

    public String getTokenFireBase() {
        return tokenFireBase;
    }
}
