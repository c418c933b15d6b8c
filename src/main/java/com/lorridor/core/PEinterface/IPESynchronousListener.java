package com.lorridor.core.PEinterface;

/**
 * Marker of listeners that expect to be called in the thread that changed the component.
 * {@link com.lorridor.core.Comp} does not look for the marker: it calls every listener in that
 * thread, for a change made with {@code setTextOnBackground} later from that UI thread's event loop.
 */
public interface IPESynchronousListener extends IPEBeanEventsListener {
}
