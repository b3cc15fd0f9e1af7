/*
 * Resolved references of a proclib file: its superclass, the classes and interfaces it refers to,
 * and the elements it uses.
 */
package de.melnozo.oedt.core.proclib.model;

import java.util.List;

public interface IOedtProclibFileReference {

	IOedtProclibFile getSuperClass();

	List<IOedtProclibFile> getClassReferences();

	List<IOedtProclibFile> getInterfaceReferences();
	
	List<IOedtProclibElement> getUsingReferences();
	

}
