package com.caldelio.pruebapsicolgicavmt.cipher;

/**
 * Stand-in for the cipher of the question bank (asset questpsi). The bank and its key are hidden
 * from readers, so this build ships neither the asset nor a decoder: ExamenDbHelper finds no
 * asset and creates an empty preguntas table.
 */
public class AesCipher {

    /** There is no key to keep: R.string.webpage is empty in this build. */
    public static void setKey(String clave) {
    }

    /**
     * Every call throws, so any caller that reaches encrypted text gets an exception instead of a
     * question.
     */
    public static String decrypt(String cifrado) {
        throw new UnsupportedOperationException("Este build no incluye el descifrado de preguntas");
    }
}
