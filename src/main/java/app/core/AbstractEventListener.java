package app.core;

import common.EventListener;

/**
 * Marker base for event listeners; it adds nothing to EventListener.
 */
public abstract class AbstractEventListener implements EventListener {

}
