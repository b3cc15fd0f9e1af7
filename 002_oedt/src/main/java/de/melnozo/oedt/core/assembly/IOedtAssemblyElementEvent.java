/*
 * Pairs a changed assembly element with the kind of change it reports.
 */
package de.melnozo.oedt.core.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;

public interface IOedtAssemblyElementEvent {
	
	IOedtAssemblyElement getElement();
	
	EOedtAssemblyElementEvent getType();
	
}
