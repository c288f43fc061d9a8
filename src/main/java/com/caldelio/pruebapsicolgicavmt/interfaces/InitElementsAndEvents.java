/*
 * Declares two no-argument methods, init and initEvents, for implementers.
 */
package com.caldelio.pruebapsicolgicavmt.interfaces;

public interface InitElementsAndEvents {

    void init();

    void initEvents();
}
