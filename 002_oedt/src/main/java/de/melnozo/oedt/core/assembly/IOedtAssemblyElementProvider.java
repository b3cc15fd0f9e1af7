/*
 * Name-based lookup of types visible to an assembly project: datatypes, classes, packages, lists
 * of classes and interfaces, and named accessors for specific built-in files such as
 * getProgressLangObject and getSystemArray.
 */
package de.melnozo.oedt.core.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.List;

public interface IOedtAssemblyElementProvider {

	IOedtElement getDatatype(String name);
	
	IOedtAssemblyFile findClass(String name);
	
	/**
	 * Returns a list because one name can match packages in several libraries.
	 */
	List<IOedtAssemblyPackage> findPackage(String name);
	
	List<IOedtAssemblyFile> getAllClasses();
	
	List<IOedtAssemblyFile> getClasses();
	
	List<IOedtAssemblyFile> getInterfaces();
	
	IOedtAssemblyFile getProgressLangObject();
	
	IOedtAssemblyFile getProgressLangEnum();
	
	IOedtAssemblyFile getProgressLangFlagsEnum();
	
	IOedtAssemblyFile getSystemArray();
	
}
