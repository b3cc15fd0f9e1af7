/*
 * Callback that receives assembly element change events, one per call.
 */
package de.melnozo.oedt.core.assembly;

public interface IOedtAssemblyElementListener {

	void elementChanged(IOedtAssemblyElementEvent event);

}
