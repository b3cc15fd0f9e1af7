/*
 * Models one Eclipse project in the assembly model as a node whose children are libraries, and
 * passes loading and saving of per-file compilation units to a shared storage. Libraries sit in a
 * concurrent map keyed by the lower-cased library name, so createLibrary, getLibrary and
 * removeLibrary all match names without regard to case. Storage calls use a storage ID built once
 * from the project name and pair it with each assembly file's path. A load-success flag starts
 * false and changes only through the protected setter.
 */
package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.internal.core.assembly.OedtAssemblyElementProvider;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

public class OedtAssemblyProject extends AbstractOedtAssemblyElement implements IOedtAssemblyProject {
	
	/**
	 * Keys are always OedtString.toLowerCase of the library name, and every lookup applies the
	 * same conversion, so "Core" and "core" reach one entry.
	 */
	private final Map<String, IOedtAssemblyLibrary> fLibraries;
	private final IProject fProject;
	private final IOedtAssemblyElementProvider fElementProvider;
	private final IOedtStorage fStorage;
	private final String fStorageID;
	/**
	 * Stays false until setLoadedSuccessful is called; wasLoadedSuccessful only reports it.
	 */
	private boolean fLoadedSuccessful;
	
	public OedtAssemblyProject(IProject project, IOedtStorage storage, IOedtAssemblyModel parent) {
		super(project.getName(), parent);
		fProject = project;
		fLibraries = new ConcurrentHashMap<>();
		fStorage = storage;
		// One storage key for every compilation unit of this project: the project name followed by
		// a fixed suffix, so it changes whenever the name does.
		fStorageID = getName() + "_adb_951";
		fElementProvider = new OedtAssemblyElementProvider(this);
	}

	@Override
	public final String getSignature() {
		// For example, project "core" with three libraries gives "core [3]".
		return getName() + " [" + fLibraries.size() + "]";
	}
	
	@Override
	public final String getImage() {
		// A closed or otherwise inaccessible project gets the closed-project icon instead of the
		// assembly project icon.
		return getResource().isAccessible() ? "images/model/assembly_project.png" : "images/model/project_closed.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public final EOedtElement getType() {
		return EOedtElement.ASSEMBLY_PROJECT;
	}
	
	@Override
	public final OedtAssemblyModel getParent() {
		return (OedtAssemblyModel) super.getParent();
	}
	
	@Override
	public final Collection<IOedtAssemblyLibrary> getChildren() {
		// This is the map's live values view, so libraries added or removed later show up in it.
		return fLibraries.values();
	}
	
	public final boolean hasChildren() {
		return !fLibraries.isEmpty();
	}

	@Override
	public final OedtAssemblyLibrary getLibrary(String libraryName) {
		// Returns null when no library has this name in lower case.
		return (OedtAssemblyLibrary) fLibraries.get(OedtString.toLowerCase(libraryName));
	}

	@Override
	public final IOedtAssemblyElementProvider getElementProvider() {
		return fElementProvider;
	}
	
	@Override
	public final IOedtCompilationUnit getCompilationUnit(IOedtAssemblyFile assemblyClass) {
		// Units are keyed by the project's storage ID plus the file's path, so files with equal
		// paths in different projects do not collide.
		return fStorage.getCompilationUnit(fStorageID, assemblyClass.getPath());
	}
	
	@Override
	public final void saveCompilationUnit(IOedtAssemblyFile assemblyClass, IOedtCompilationUnit compilationUnit) {
		fStorage.saveCompilationUnit(fStorageID, assemblyClass.getPath(), compilationUnit);
	}
	
	@Override
	public final boolean wasLoadedSuccessful() {
		return fLoadedSuccessful;
	}
	
	@Override
	public final IProject getResource() {
		return fProject;
	}
	
	@Override
	public final boolean isOpenEdgeLibrary() {
		return false;
	}
	
	public final OedtAssemblyLibrary createLibrary(String libraryName) {
		// Get-or-create: a second call with the same name in any case returns the existing library
		// and does not replace it.
		IOedtAssemblyLibrary library = getLibrary(libraryName);
		if (library == null) {
			library = new OedtAssemblyLibrary(libraryName, this);
			fLibraries.put(OedtString.toLowerCase(libraryName), library);
		}
		return (OedtAssemblyLibrary) library;
	}
	
	public final OedtAssemblyLibrary removeLibrary(String libraryName) {
		// Returns the removed library, or null when none was stored under the lower-cased name.
		return (OedtAssemblyLibrary) fLibraries.remove(OedtString.toLowerCase(libraryName));
	}

	protected final String getStorageID() {
		return fStorageID;
	}
	
	protected final void setLoadedSuccessful(boolean success) {
		fLoadedSuccessful = success;
	}

}
