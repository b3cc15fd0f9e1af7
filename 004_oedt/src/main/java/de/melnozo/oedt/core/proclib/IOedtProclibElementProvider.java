/*
 * Lookup interface for the proclib contents of one project, obtained from the project's
 * getElementProvider. It resolves datatypes, classes and files by name to single elements.
 * Packages come back as a list of matches, and the list methods return files grouped by kind.
 */
package de.melnozo.oedt.core.proclib;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;

import java.util.List;

public interface IOedtProclibElementProvider {

	IOedtElement getDatatype(String name);

	IOedtElement getClass(final String fileName);

	IOedtProclibFile findClass(String name);

	List<IOedtProclibPackage> findPackage(String name);

	IOedtProclibFile findFile(String fileName);

	List<IOedtProclibFile> getAllClasses();

	List<IOedtProclibFile> getClasses();

	List<IOedtProclibFile> getInterfaces();

	List<IOedtProclibFile> getProcedureFiles();

	List<IOedtProclibFile> getFiles();
	

}
