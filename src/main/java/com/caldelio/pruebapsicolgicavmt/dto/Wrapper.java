package com.caldelio.pruebapsicolgicavmt.dto;

/**
 * Reply of the backend's services, read by Gson; objeto is the id of what the service stored.
 */
public class Wrapper {

    /**
     * Filled only by Gson from the reply, and stays null when the reply lacks it.
     */
    private String objeto;

    public String getObjeto() {
        return objeto;
    }
}
