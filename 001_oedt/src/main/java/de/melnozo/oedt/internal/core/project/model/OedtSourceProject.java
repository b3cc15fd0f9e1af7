/*
 * Represents a workspace project in the source model. It owns its package roots, its propath
 * settings and a set of super procedures, and it links to the matching projects returned by the
 * assembly, proclib and database models. Parsed compilation units are cached in the shared storage
 * under an ID derived from the project name, and they are returned only while their stored SHA
 * matches the source file's. The project also serves as a scheduling rule that conflicts only with
 * itself.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.internal.core.project.OedtSourceElementProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class OedtSourceProject extends AbstractOedtSourceElement implements IOedtSourceProject
{
	private final Map<String, IOedtSourcePackageRoot> fPackageRoots;
	private final Set<IOedtSourceFile> fSuperProcedures;
	private final OedtSourcePropath fPropath;
	private final IOedtStorage fStorage;
	private final String fStorageID;

	public OedtSourceProject(IOedtSourceModel parent, IOedtStorage storage, IProject project)
	{
		super(project.getName(), parent, project);

		fPackageRoots = new ConcurrentHashMap<String, IOedtSourcePackageRoot>();
		// A plain HashSet that getSuperProcedures returns as is, so callers change it directly; it
		// has no synchronization of its own.
		fSuperProcedures = new HashSet<IOedtSourceFile>(4);
		fPropath = new OedtSourcePropath();
		fStorage = storage;
		// Derived once from the project name at construction. The same ID is used to connect,
		// read, write, disconnect and delete the project's storage.
		fStorageID = getName() + "_sdb_951";
	}

	@Override
	public final String getSignature()
	{
		return getName();
	}

	@Override
	public final String getImage()
	{
		return getResource().isAccessible() ? "images/model/source_project.png" : "images/model/project_closed.png";
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.SOURCE_PROJECT;
	}

	@Override
	public final OedtSourceModel getParent()
	{
		return (OedtSourceModel)super.getParent();
	}

	@Override
	public final Collection<IOedtSourcePackageRoot> getChildren()
	{
		return fPackageRoots.values();
	}

	@Override
	public final boolean hasChildren()
	{
		return !fPackageRoots.isEmpty();
	}

	@Override
	public final IProject getResource()
	{
		return (IProject)super.getResource();
	}

	@Override
	public final OedtSourcePackageRoot getPackageRoot(String packageRootName)
	{
		return (OedtSourcePackageRoot)fPackageRoots.get(OedtString.toLowerCase(packageRootName));
	}

	@Override
	public final Set<IOedtSourceFile> getSuperProcedures()
	{
		return fSuperProcedures;
	}

	@Override
	public final IOedtSourceElementProvider getElementProvider()
	{
		// A new provider is built on each call.
		return new OedtSourceElementProvider(this);
	}

	public final OedtSourcePropath getPropath()
	{
		return fPropath;
	}
	
	@Override
	public final IOedtCompilationUnit getCompilationUnit(IOedtSourceFile sourceFile)
	{
		// A cached unit whose SHA differs from the file's current SHA is treated as stale and
		// reported as null, so callers must compute it again.
		IOedtCompilationUnit compilationUnit = fStorage.getCompilationUnit(fStorageID, sourceFile.getPath());
		
		if (compilationUnit != null)
		{
			if (!sourceFile.getSHA().equals(compilationUnit.getSHA()))
			{
				return null;
			}
		}
		
		return compilationUnit;
	}

	@Override
	public final void saveCompilationUnit(IOedtSourceFile sourceFile, IOedtCompilationUnit compilationUnit)
	{
		// A null unit is ignored. Otherwise the unit is stamped with the file's current SHA before
		// it is stored, which is what lets getCompilationUnit accept it later.
		if (compilationUnit != null)
		{
			compilationUnit.setSHA(sourceFile.getSHA());
			fStorage.saveCompilationUnit(fStorageID, sourceFile.getPath(), compilationUnit);
		}
	}

	@Override
	public final IOedtAssemblyProject getAssemblyProject()
	{
		return OedtProjectPlugin.getAssemblyModel().getProject(getResource());
	}

	@Override
	public final IOedtProclibProject getProcLibProject()
	{
		return OedtProjectPlugin.getProcLibModel().getProject(getResource());
	}

	@Override
	public final IOedtDatabaseProject getDatabaseProject()
	{
		return OedtProjectPlugin.getDatabaseModel().getProject(getResource());
	}

	public final boolean contains(ISchedulingRule rule)
	{
		// Compares identity only, so a job that holds this project as its rule blocks only other
		// jobs that use the same object.
		return (this == rule)? true : false;
	}

	public final boolean isConflicting(ISchedulingRule rule)
	{
		return (this == rule)? true : false;
	}

	public final OedtSourcePackageRoot createPackageRoot(String packageRootName, IContainer resource)
	{
		// Returns the existing root under the normalized name, otherwise creates one owned by the
		// given container. The container passed in a later call with the same name is ignored.
		OedtSourcePackageRoot packageRoot = getPackageRoot(packageRootName);
		
		if (packageRoot == null)
		{
			packageRoot = new OedtSourcePackageRoot(packageRootName, this, resource);
			fPackageRoots.put(packageRoot.getSearchName(), packageRoot);
		}
		
		return packageRoot;
	}
	
	public final OedtSourcePackageRoot removePackageRoot(String packageRootName)
	{
		return (OedtSourcePackageRoot)fPackageRoots.remove(OedtString.toLowerCase(packageRootName));
	}

	protected final String getStorageID()
	{
		return fStorageID;
	}
}
