/*
 * Keeps a per-project model of .NET assembly libraries, packages and types in step with the
 * assemblies an OpenEdge project references. Initialize, update and rebuild each look up the
 * assembly project and the OpenEdge project, then schedule a background job using fModel as its
 * scheduling rule, so these jobs run one at a time. Inside a job, getLibraries builds a map from
 * library name to full name or path. getAddedLibraries and getRemovedLibraries compare it with the
 * libraries already in the project, removeLibraries strips the stale ones, and parse turns OTM
 * library info into packages, files and compilation units. After that, super classes are resolved
 * and a model event is fired. Close and delete run at once on the calling thread: they save the
 * project, strip all its libraries and fire PROJECT_REMOVED, and delete also removes the project's
 * stored state.
 */
package de.melnozo.oedt.internal.core.assembly;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.ooabl.model.IPackageInfo;
import com.openedge.core.ooabl.model.ITypeInfo;
import com.openedge.core.otm.DotNetVersion;
import com.openedge.core.otm.OTM;
import com.openedge.core.otm.OTMManager;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.assembly.EOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyProjectManager;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyFile;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyLibrary;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyModel;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyPackage;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class OedtAssemblyProjectManager implements IOedtAssemblyProjectManager
{
	/**
	 * Also the scheduling rule of every job created here, so an initialize, update or rebuild job
	 * never overlaps another such job.
	 */
	private final OedtAssemblyModel fModel;
	/**
	 * Builds one compilation unit per parsed type and resolves super classes once libraries have
	 * been parsed.
	 */
	private final IOedtAssemblyFileParser fAssemblyParser;

	public OedtAssemblyProjectManager(OedtAssemblyModel model, IOedtAssemblyFileParser parser)
	{
		fModel = model;
		fAssemblyParser = parser;
	}

	@Override
	public final void createProject(IProject project)
	{
		fModel.createProject(project);
	}

	@Override
	public final void initializeProject(IProject project)
	{
		// Nothing is scheduled when the model holds no assembly project for this Eclipse project,
		// or when no OpenEdge project can be obtained below.
		final OedtAssemblyProject assemblyProject = fModel.getProject(project);
		if (assemblyProject == null)
		{
			return;
		}

		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null)
		{
			return;
		}

		Job job = new Job("Initialize Oedt Assembly Project " + assemblyProject.getName())
		{
			protected final IStatus run(IProgressMonitor monitor)
			{
				// The library contents are built here only if the project did not load
				// successfully; otherwise the existing libraries are kept as they are.
				if (!assemblyProject.wasLoadedSuccessful())
				{
					Map<String, String> assemblyLibraries = getLibraries(openEdgeProject);

					// An empty set makes every library now in the project count as removed, so
					// parsing starts from an empty project.
					Collection<String> removedLibraries = getRemovedLibraries(assemblyProject, Collections.<String> emptySet());
					removeLibraries(assemblyProject, removedLibraries);

					parse(monitor, assemblyProject, assemblyLibraries);
				}

				// Runs whether or not libraries were just parsed, and must follow parse so that
				// every type it links to already exists.
				fAssemblyParser.parseProgressSuperClasses(assemblyProject);

				fModel.fireEvent(new OedtAssemblyElementEvent(assemblyProject, EOedtAssemblyElementEvent.PROJECT_CREATED));

				monitor.done();
				return Status.OK_STATUS;
			}
		};
		// A system job at LONG priority; the fModel rule makes it wait while another job holding
		// that rule runs.
		job.setUser(false);
		job.setPriority(Job.LONG);
		job.setRule(fModel);
		job.schedule();
	}

	@Override
	public final void updateProject(IProject project)
	{
		final OedtAssemblyProject assemblyProject = fModel.getProject(project);
		if (assemblyProject == null)
		{
			return;
		}

		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null)
		{
			return;
		}

		Job job = new Job("Update Oedt Assembly Project " + assemblyProject.getName())
		{
			protected final IStatus run(IProgressMonitor monitor)
			{
				Map<String, String> assemblyLibraries = getLibraries(openEdgeProject);

				// The difference is taken in both directions: a project holding A and B that now
				// references B and C gets added {C} and removed [A]; B is left untouched even if
				// its full name changed.
				Map<String, String> addedLibraries = getAddedLibraries(assemblyProject, assemblyLibraries);

				List<String> removedLibraries = getRemovedLibraries(assemblyProject, assemblyLibraries.keySet());
				removeLibraries(assemblyProject, removedLibraries);

				// Super classes are resolved again only when new types were parsed, but an event
				// is fired when anything was added or removed.
				if (!addedLibraries.isEmpty())
				{
					parse(monitor, assemblyProject, addedLibraries);
					fAssemblyParser.parseProgressSuperClasses(assemblyProject);
				}

				if (!addedLibraries.isEmpty() || !removedLibraries.isEmpty())
				{
					fModel.fireEvent(new OedtAssemblyElementEvent(assemblyProject, EOedtAssemblyElementEvent.PROJECT_UPDATED));
				}

				monitor.done();
				return Status.OK_STATUS;
			}
		};
		job.setUser(false);
		job.setPriority(Job.LONG);
		job.setRule(fModel);
		job.schedule();
	}

	@Override
	public final void rebuildProject(IProject project)
	{
		final OedtAssemblyProject assemblyProject = fModel.getProject(project);
		if (assemblyProject == null)
		{
			return;
		}

		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null)
		{
			return;
		}

		Job job = new Job("Rebuild Oedt Assembly Project " + assemblyProject.getName())
		{
			protected final IStatus run(IProgressMonitor monitor)
			{
				// Unlike initialize, a rebuild ignores the load state and always discards and
				// reparses every library.
				Map<String, String> assemblyLibraries = getLibraries(openEdgeProject);

				Collection<String> removedLibraries = getRemovedLibraries(assemblyProject, Collections.<String> emptySet());
				removeLibraries(assemblyProject, removedLibraries);

				parse(monitor, assemblyProject, assemblyLibraries);

				fAssemblyParser.parseProgressSuperClasses(assemblyProject);

				fModel.fireEvent(new OedtAssemblyElementEvent(assemblyProject, EOedtAssemblyElementEvent.PROJECT_UPDATED));

				monitor.done();
				return Status.OK_STATUS;
			}
		};
		job.setUser(false);
		job.setPriority(Job.LONG);
		job.setRule(fModel);
		job.schedule();
	}

	@Override
	public final void closeProject(IProject project)
	{
		// Runs on the caller's thread rather than in a job; the project leaves the model before
		// its libraries are stripped.
		OedtAssemblyProject assemblyProject = fModel.removeProject(project, false);
		if (assemblyProject == null)
		{
			return;
		}

		// Saved before the libraries are removed, so the stored state still contains them.
		OedtAssemblyFileSerializer.saveProject(assemblyProject);

		Collection<String> removedLibraries = getRemovedLibraries(assemblyProject, Collections.<String> emptySet());
		removeLibraries(assemblyProject, removedLibraries);

		fModel.fireEvent(new OedtAssemblyElementEvent(assemblyProject, EOedtAssemblyElementEvent.PROJECT_REMOVED));
	}

	@Override
	public final void deleteProject(IProject project)
	{
		OedtAssemblyProject assemblyProject = fModel.removeProject(project, true);
		if (assemblyProject == null)
		{
			return;
		}

		OedtAssemblyFileSerializer.saveProject(assemblyProject);

		Collection<String> removedLibraries = getRemovedLibraries(assemblyProject, Collections.<String> emptySet());
		removeLibraries(assemblyProject, removedLibraries);

		// Deletes the project's files under the model's state location: a single file named after
		// the project and a directory of the same name.
		File projectFile = fModel.getStateLocation().append("/" + project.getName() + "_951.ln").toFile();
		if (projectFile.exists())
		{
			projectFile.delete();
		}

		IPath projectPath = fModel.getStateLocation().append("/" + project.getName() + "/");
		File projectDir = projectPath.toFile();
		if (projectDir.exists())
		{
			OedtFile.deleteDirectory(projectDir);
		}

		fModel.fireEvent(new OedtAssemblyElementEvent(assemblyProject, EOedtAssemblyElementEvent.PROJECT_REMOVED));
	}

	private void parse(IProgressMonitor monitor, OedtAssemblyProject assemblyProject, Map<String, String> assemblies)
	{
		// One unit of work per library. Cancelling returns at once and leaves any libraries parsed
		// so far, including a partly filled one, in the project.
		monitor.beginTask("Parse assemblies", assemblies.size());

		for (Map.Entry<String, String> entry : assemblies.entrySet())
		{
			if (monitor.isCanceled())
			{
				return;
			}

			// An existing library is reused, so packages and files are created in it rather than
			// in a new copy.
			OedtAssemblyLibrary library = assemblyProject.getLibrary(entry.getKey());
			if (library == null)
			{
				library = assemblyProject.createLibrary(entry.getKey());
			}

			ILibraryInfo libraryInfo = null;
			boolean cleanLibrary = false;
			// "OpenEdge" and the CLR bridge come from OTMManager's built-in libraries. Any other
			// name is loaded through OTM by its full name and marked so that OTMManager drops it
			// after copying.
			if ("OpenEdge".equals(library.getName()))
			{
				libraryInfo = OTMManager.getInstance().getProgressLibrary_OpenEdge();
			}
			else if (library.getName().equals(OTM.ASSEMBLY_CLRBRIDGE))
			{
				// Picks the .NET Core or .NET Framework variant from OTM.IS_DOT_NET_CORE.
				libraryInfo = OTMManager.getInstance().getProgressLibrary_ProgressNetUI(OTM.IS_DOT_NET_CORE ? DotNetVersion.NETCORE : DotNetVersion.NETFRAMEWORK);
			}
			else
			{
				cleanLibrary = true;
				libraryInfo = OTM.getInstance().getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, library.getName(), entry.getValue(), null);
			}

			// A library that yields no info still counts as worked and stays in the project with
			// no packages.
			if (libraryInfo == null)
			{
				monitor.worked(1);
				continue;
			}

			for (IPackageInfo packageInfo : libraryInfo.getPackages())
			{
				OedtAssemblyPackage assemblyPackage = library.createPackage(packageInfo.getName());
				for (ITypeInfo typeInfo : packageInfo.getTypes())
				{
					// Each type becomes a file in its package, named by its short display name and
					// given its abstract, final, interface and generic flags.
					String name = typeInfo.getShortDisplayName();
					monitor.subTask(assemblyPackage.getName() + "." + name);
					if (monitor.isCanceled())
					{
						return;
					}

					OedtAssemblyFile assemblyFile = assemblyPackage.createFile(name);
					assemblyFile.setIsAbstract(typeInfo.isAbstract());
					assemblyFile.setIsFinal(typeInfo.isFinal());
					assemblyFile.setIsInterface(typeInfo.isInterface());
					if (typeInfo.isGeneric())
					{
						assemblyFile.setGenerics(typeInfo.getGenericArguments());
					}

					// Enum flags are read from the built compilation unit, as the type info is not
					// asked for them.
					IOedtCompilationUnit cu = fAssemblyParser.createCompilationUnit(typeInfo);
					assemblyFile.setIsEnum(cu.isEnum());
					assemblyFile.setIsFlagsEnum(cu.isFlagsEnum());

					assemblyProject.saveCompilationUnit(assemblyFile, cu);
				}
			}

			// Only libraries loaded through OTM here are released; the built-in OpenEdge and
			// bridge libraries stay in OTMManager.
			if (cleanLibrary)
			{
				OTMManager.getInstance().removeLibrary(libraryInfo);
			}

			monitor.worked(1);
		}
	}

	/**
	 * Keys are simple names. A later put replaces an earlier one, so a core assembly the project
	 * also references ends up mapped to its path in the framework directory, for example "System"
	 * to that directory's System.dll in OS form.
	 */
	private Map<String, String> getLibraries(IOpenEdgeProject openEdgeProject)
	{
		Map<String, String> assemblyNames = new HashMap<>();

		for (IAssemblyReference assemblyReference : openEdgeProject.getAssemblyReferences())
		{
			assemblyNames.put(assemblyReference.getName(), assemblyReference.getFullName());
		}

		IPath dotNetFrameworkDirectory = OTM.getInstance().getDotNetFrameworkDirectory();
		for (String coreAssembly : OTM.getCoreAssemblies())
		{
			String fullName = dotNetFrameworkDirectory.append(coreAssembly + ".dll").toOSString();
			assemblyNames.put(coreAssembly, fullName);
		}

		// The built-in libraries map to their own names, since parse does not look them up by full
		// name.
		assemblyNames.put("OpenEdge", "OpenEdge");
		assemblyNames.put(OTM.ASSEMBLY_CLRAPI, OTM.ASSEMBLY_CLRAPI);
		return assemblyNames;
	}

	/**
	 * Returns the entries whose name has no library in the project yet; libraries already present
	 * are never returned.
	 */
	private Map<String, String> getAddedLibraries(IOedtAssemblyProject assemblyProject, Map<String, String> assemblyNames)
	{
		Map<String, String> result = new HashMap<>();

		for (Map.Entry<String, String> assembly : assemblyNames.entrySet())
		{
			String libraryName = assembly.getKey();
			if (assemblyProject.getLibrary(libraryName) == null)
			{
				result.put(libraryName, assembly.getValue());
			}
		}

		return result;
	}

	/**
	 * Returns the names of libraries in the project that are missing from the given set; an empty
	 * set returns every library.
	 */
	private List<String> getRemovedLibraries(IOedtAssemblyProject assemblyProject, Set<String> libraryNames)
	{
		List<String> result = new ArrayList<>();

		Collection<IOedtAssemblyLibrary> assemblyLibraries = assemblyProject.getChildren();
		for (IOedtAssemblyLibrary library : assemblyLibraries)
		{
			if (!libraryNames.contains(library.getName()))
			{
				result.add(library.getName());
			}
		}

		return result;
	}

	/**
	 * Removes each named library along with its packages and files. Child lists are copied before
	 * looping because the loops remove from those same collections. Returns the removed files that
	 * were fully parsed; the callers here ignore the result.
	 */
	private List<IOedtAssemblyFile> removeLibraries(OedtAssemblyProject assemblyProject, Collection<String> removedLibraries)
	{
		List<IOedtAssemblyFile> result = new ArrayList<>();

		for (String libraryName : removedLibraries)
		{
			OedtAssemblyLibrary assemblyLibrary = assemblyProject.removeLibrary(libraryName);
			// Names with no matching library are skipped.
			if (assemblyLibrary == null)
			{
				continue;
			}

			List<IOedtAssemblyPackage> assemblyPackages = new ArrayList<>(assemblyLibrary.getChildren());
			for (IOedtAssemblyPackage assemblyPackage : assemblyPackages)
			{
				OedtAssemblyPackage removedPackage = assemblyLibrary.removePackage(assemblyPackage.getSearchName());

				List<IOedtAssemblyFile> assemblyFiles = new ArrayList<>(removedPackage.getChildren());
				for (IOedtAssemblyFile assemblyFile : assemblyFiles)
				{
					OedtAssemblyFile removedFile = removedPackage.removeFile(assemblyFile.getSearchName());
					// Only files whose parse state is FULL are collected.
					if (removedFile != null && removedFile.getParseState() == EOedtParseState.FULL)
					{
						result.add(assemblyFile);
					}
				}
			}
		}

		return result;
	}

	private IOpenEdgeProject getOpenEdgeProject(IProject project)
	{
		// Returns null when the plugin has no OpenEdge model; otherwise the model decides.
		IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
		if (openEdgeModel != null)
		{
			return openEdgeModel.getOpenEdgeProject(project);
		}

		return null;
	}

	public final OedtAssemblyModel getModel()
	{
		return fModel;
	}
}
