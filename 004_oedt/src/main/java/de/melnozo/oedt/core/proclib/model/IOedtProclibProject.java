/*
 * Proclib view of one workspace project, a child of the model with libraries as its children. It
 * provides the element provider for lookups and the linked assembly project. It also reads and
 * saves the compilation unit of each file. As a scheduling rule, it can guard jobs that work on
 * this project alone.
 */
package de.melnozo.oedt.core.proclib.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;

import java.util.Collection;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IOedtProclibProject extends IOedtProclibElement, ISchedulingRule {

	IOedtProclibLibrary getLibrary(String libraryName);

	IOedtProclibElementProvider getElementProvider();

	IOedtCompilationUnit getCompilationUnit(IOedtProclibFile file);

	void saveCompilationUnit(IOedtProclibFile file, IOedtCompilationUnit compilationUnit);

	IOedtAssemblyProject getAssemblyProject();

	/**
	 * Callers can check this before relying on the project's contents being loaded.
	 */
	boolean wasLoadedSuccessful();

	@Override
	IOedtProclibModel getParent();

	@Override
	Collection<IOedtProclibLibrary> getChildren();
	
}
