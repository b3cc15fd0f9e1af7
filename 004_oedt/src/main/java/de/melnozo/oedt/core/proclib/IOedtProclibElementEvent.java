/*
 * Event handed to listeners, pairing the changed element with the kind of change.
 */
package de.melnozo.oedt.core.proclib;

import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;

public interface IOedtProclibElementEvent {

	IOedtProclibElement getElement();

	EOedtProclibElementEvent getType();
	
}
