package com.lorridor.core.PEinterface;

/**
 * Marker of listeners that are called synchronously, in the thread that changed the component.
 */
public interface IPESynchronousListener extends IPEBeanEventsListener {
}
