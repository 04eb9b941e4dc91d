/*
 * Empty abstract base extending java.util.EventListener; declares no methods.
 */
package app.core;

import java.util.EventListener;

public abstract class AbstractEventListener implements EventListener {

}
