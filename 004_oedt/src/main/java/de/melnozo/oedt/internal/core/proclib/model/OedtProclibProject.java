/*
 * Represents one workspace project in the proclib model. It owns the project's libraries, keyed by
 * a lowercased name, and saves and loads its files' compilation units in a shared storage under a
 * project-specific id. It also finds the matching assembly project through the plugin's assembly
 * model, reports a load flag set through setLoadedSuccessful, and passes its events up to the
 * parent model.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.internal.core.proclib.OedtProclibElementEvent;
import de.melnozo.oedt.internal.core.proclib.OedtProclibElementProvider;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class OedtProclibProject extends AbstractOedtProclibElement implements IOedtProclibProject
{
	private final IProject fProject;
	private final IOedtStorage fStorage;
	private final String fStorageID;
	private final Map<String, IOedtProclibLibrary> fLibraries;
	/**
	 * Stays false until setLoadedSuccessful sets it.
	 */
	private boolean fLoadedSuccessful;
	
	public OedtProclibProject(final IProject project, final IOedtStorage storage, final IOedtProclibModel parent)
	{
		super(project.getName(), parent);
		
		this.fLibraries = new ConcurrentHashMap<String, IOedtProclibLibrary>();
		this.fProject = project;
		this.fStorage = storage;
		// Storage key for this project's units: the project name plus a fixed suffix.
		// getCompilationUnit and saveCompilationUnit pair it with each file's path.
		this.fStorageID = this.getName() + "_pdb_951"; //$NON-NLS-1$
	}
	
	@Override
	public final String getSignature()
	{
		return this.getName() + " [" + fLibraries.size() + "]"; //$NON-NLS-1$//$NON-NLS-2$
	}
	
	@Override
	public final String getImage()
	{
		// Picks the closed-project icon when the IProject is not accessible, for example when it
		// is closed.
		return (this.getResource().isAccessible() ? "images/model/proclib_project.png" : "images/model/project_closed.png"); //$NON-NLS-1$//$NON-NLS-2$
	}
	
	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_PROJECT;
	}
	
	@Override
	public final OedtProclibModel getParent()
	{
		return (OedtProclibModel)super.getParent();
	}
	
	@Override
	public final Collection<IOedtProclibLibrary> getChildren()
	{
		return fLibraries.values();
	}
	
	public final boolean hasChildren()
	{
		return (fLibraries.isEmpty() == false);
	}
	
	@Override
	public final OedtProclibLibrary getLibrary(final String libraryName)
	{
		return (OedtProclibLibrary)fLibraries.get(OedtString.toLowerCase(libraryName));
	}
	
	@Override
	public final IOedtProclibElementProvider getElementProvider()
	{
		// Builds a new provider on each call, paired with the assembly project found at that
		// moment.
		return new OedtProclibElementProvider(this, this.getAssemblyProject());
	}
	
	@Override
	public final IOedtCompilationUnit getCompilationUnit(final IOedtProclibFile proclibFile)
	{
		return fStorage.getCompilationUnit(fStorageID, proclibFile.getPath());
	}
	
	@Override
	public final void saveCompilationUnit(final IOedtProclibFile proclibFile, final IOedtCompilationUnit compilationUnit)
	{
		fStorage.saveCompilationUnit(fStorageID, proclibFile.getPath(), compilationUnit);
	}
	
	@Override
	public final IOedtAssemblyProject getAssemblyProject()
	{
		// Looks up the assembly project for the same IProject, so both models refer to one
		// workspace project.
		return OedtProclibPlugin.getAssemblyModel().getProject(this.getResource());
	}
	
	@Override
	public final boolean wasLoadedSuccessful()
	{
		return fLoadedSuccessful;
	}
	
	@Override
	public final IProject getResource()
	{
		return fProject;
	}
	
	/**
	 * Under Eclipse scheduling-rule semantics, this object contains and conflicts only with
	 * itself. Jobs using this project as their rule therefore run one after another, while jobs
	 * under other rules are not held back by it.
	 */
	public final boolean contains(final ISchedulingRule rule)
	{
		if (this == rule)
			return true;
		else
			return false;
	}
	
	public final boolean isConflicting(final ISchedulingRule rule)
	{
		if (this == rule)
			return true;
		else
			return false;
	}
	
	public final OedtProclibLibrary createLibrary(final String libraryName)
	{
		OedtProclibLibrary library;
		
		// Reuses a library matched case-insensitively. Otherwise the new one is stored under its
		// search name, which getLibrary and removeLibrary expect in lowercase form.
		library = getLibrary(libraryName);
		if (library == null)
		{
			library = new OedtProclibLibrary(libraryName, this);
			fLibraries.put(library.getSearchName(), library);
		}
		return library;
	}
	
	public final OedtProclibLibrary removeLibrary(final String libraryName)
	{
		return (OedtProclibLibrary)fLibraries.remove(OedtString.toLowerCase(libraryName));
	}
	
	public final void fireEvent(final EOedtProclibElementEvent eventType)
	{
		// Wraps this project and the event type into one event and lets the model deliver it.
		this.getParent().fireEvent(new OedtProclibElementEvent(this, eventType));
	}
	
	protected final String getStorageID()
	{
		return fStorageID;
	}
	
	protected final void setLoadedSuccessful(final boolean successful)
	{
		fLoadedSuccessful = successful;
	}
}
