/*
 * Per-workspace-project node directly under the model, owning libraries, an element provider for
 * name lookups, and per-file compilation units that can be fetched and saved; wasLoadedSuccessful
 * reports whether loading succeeded.
 */
package de.melnozo.oedt.core.assembly.model;

import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;

import java.util.Collection;

public interface IOedtAssemblyProject extends IOedtAssemblyElement {

	IOedtAssemblyLibrary getLibrary(String path);

	IOedtAssemblyElementProvider getElementProvider();

	IOedtCompilationUnit getCompilationUnit(IOedtAssemblyFile file);

	void saveCompilationUnit(IOedtAssemblyFile file, IOedtCompilationUnit compilationUnit);

	boolean wasLoadedSuccessful();

	@Override
	IOedtAssemblyModel getParent();

	Collection<IOedtAssemblyLibrary> getChildren();

}
