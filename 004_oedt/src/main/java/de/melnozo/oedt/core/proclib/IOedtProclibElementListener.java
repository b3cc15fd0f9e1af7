/*
 * Callback for element events; listeners are registered and removed through the model's
 * addListener and removeListener.
 */
package de.melnozo.oedt.core.proclib;

public interface IOedtProclibElementListener {

	void elementChanged(IOedtProclibElementEvent event);

}
