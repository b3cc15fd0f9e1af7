/*
 * Holds the root of the source tree (projects, package roots, packages, files) together with flat
 * maps from workspace paths and files to the same elements, so a resource can be mapped to its
 * model element without walking the tree. createFile builds the chain from project down and
 * records each level in the maps. removeFile unwinds that chain and prunes levels that become
 * empty, keeping tree and maps in step. Projects enter only through createProject, which also
 * connects their storage. fireEvent notifies per-element listeners and model-wide listeners, and
 * the path helpers place compiler output files under the state location, mirroring the project
 * layout.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.PlatformObject;

public class OedtSourceModel extends PlatformObject implements IOedtSourceModel, IAdaptable 
{	
	private final IPath fStateLocation;
	private final IOedtStorage fStorage;
	private final ListenerList fModelListeners;
	/**
	 * An entry exists only while its listener list is non-empty, because removeElementListener
	 * drops emptied lists.
	 */
	private final Map<IOedtSourceElement, ListenerList> fListenerMap;
	/**
	 * Keyed by the project name passed through OedtString.toLowerCase, the form getProject and
	 * removeProject look up with.
	 */
	private final Map<String, IOedtSourceProject> fProjects;
	/**
	 * Keyed by the full workspace path of the container that owns the root, which is the project
	 * itself for the unnamed root.
	 */
	private final Map<IPath, OedtSourcePackageRoot> fSourcePackageRoots;
	private final Map<IPath, OedtSourcePackage> fSourcePackages;
	private final Map<IFile, OedtSourceFile> fSourceFiles;
	
	public OedtSourceModel(IPath stateLocation, IOedtStorage storage)
	{	
		fStateLocation = stateLocation;
		fStorage = storage;
		fSourcePackageRoots = new ConcurrentHashMap<IPath, OedtSourcePackageRoot>();
		fSourcePackages = new ConcurrentHashMap<IPath, OedtSourcePackage>();
		fSourceFiles = new ConcurrentHashMap<IFile, OedtSourceFile>();
		fProjects = new ConcurrentHashMap<String, IOedtSourceProject>();
		fListenerMap = new ConcurrentHashMap<IOedtSourceElement, ListenerList>();
		fModelListeners = new ListenerList();
	}
	
	@Override
	public final String getName()
	{
		// The model is the unnamed top of the tree, so its name and search name are empty and
		// getParent returns null.
		return "";
	}

	@Override
	public final String getSearchName()
	{
		return "";
	}
		
	@Override
	public final String getSignature()
	{
		return getName();
	}
	
	@Override
	public final String getImage()
	{
		return null;
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.SOURCE_MODEL;
	}
	
	@Override
	public final IOedtElement getParent()
	{
		return null;
	}

	@Override
	public final Collection<IOedtSourceProject> getChildren()
	{
		return fProjects.values();
	}

	@Override
	public final boolean hasChildren()
	{
		return !fProjects.isEmpty();
	}

	@Override
	public final OedtSourceProject getProject(IProject project)
	{
		return (OedtSourceProject)fProjects.get(OedtString.toLowerCase(project.getName()));
	}

	@Override
	public final OedtSourcePackageRoot getPackageRoot(IPath fullPath)
	{
		return fSourcePackageRoots.get(fullPath);
	}

	@Override
	public final OedtSourcePackage getPackage(IPath fullPath)
	{
		return fSourcePackages.get(fullPath);
	}

	@Override
	public final OedtSourceFile getFile(IFile file)
	{
		return fSourceFiles.get(file);
	}

	@Override
	public final IWorkspaceRoot getWorkspaceRoot()
	{
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public final IPath getUserCheckSyntaxFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "checksyntax1");
	}

	@Override
	public final IPath getReconcilerCheckSyntaxFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "checksyntax2");
	}

	@Override
	public final IPath getPreprocessFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "preprocess");
	}

	@Override
	public final IPath getCodeListingFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "codelisting");
	}

	@Override
	public final IPath getDebugListingFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "debug");
	}

	@Override
	public final IPath getXRefFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "xref");
	}

	@Override
	public final IPath getXRefXmlFileLocation(IOedtSourceFile sourceFile)
	{
		return getTempCompileTypeFileLocation(sourceFile, "xrefxml");
	}

	/**
	 * Maps a source file to an output path for one kind of output. With state location /state,
	 * source /proj/src/a.p and type xref, the result is /state/proj/xref/src/a.p.xref. Only xref
	 * and xrefxml get an extra extension; the other kinds keep the source file name. The parent
	 * directories are created as a side effect, so callers can write to the returned path at once.
	 */
	private IPath getTempCompileTypeFileLocation(IOedtSourceFile sourceFile, String type)
	{
		IPath fullPath = sourceFile.getFullPath();
		// Splits off the project segment so that the kind folder sits between the project and the
		// project-relative path.
		IPath projectPath = fullPath.uptoSegment(1);
		IPath relativePath = fullPath.removeFirstSegments(1);
		IPath tempPath = fStateLocation.append(projectPath).append("/" + type + "/").append(relativePath);
		
		if (type.equals("xref"))
		{
			tempPath = tempPath.addFileExtension("xref");
		}
		else if (type.equals("xrefxml"))
		{
			tempPath = tempPath.addFileExtension("xref.xml");
		}

		File targetDirectory = tempPath.removeLastSegments(1).toFile();
		
		if (!targetDirectory.exists())
		{
			targetDirectory.mkdirs();
		}

		return tempPath;
	}

	@Override
	public final IOedtSourceFile createTempFile(IPath location)
	{
		IPath fullPath = location;
		
		if (fStateLocation.isPrefixOf(location))
		{
			fullPath = location.removeFirstSegments(fStateLocation.segmentCount());
		}

		String projectName = fullPath.segment(0);
				
		if (projectName != null)
		{
			IOedtSourceProject sourceProject = fProjects.get(OedtString.toLowerCase(projectName));
			
			if (sourceProject != null)
			{
				return new OedtSourceFile(sourceProject, location, fullPath);
			}
		}
		
		// fall back to the first known project
		for (IOedtSourceProject tempProject : getChildren())
		{
			return new OedtSourceFile(tempProject, location, fullPath);
		}
		
		return null;
	}

	@Override
	public final OedtSourceFile createFile(IFile file)
	{
		// A file in a project that was never created through createProject yields null and stays
		// out of the model.
		OedtSourceProject sourceProject = getProject(file.getProject());
		
		if (sourceProject == null)
		{
			return null;
		}
		
		IContainer packageContainer = file.getParent();
		IContainer packageOwner = packageContainer;
		String packageRootName = "";
		String packageName = "";
		
		// A file directly in the project skips this block and gets the unnamed root and the
		// unnamed package, both owned by the project.
		if (packageContainer.getType() == IResource.FOLDER)
		{
			IPath fullPath = packageContainer.getFullPath();
			// The propath prefix decides the split. For /proj/src/app/util/a.p with prefix
			// /proj/src, the root is src, owned by that folder, and the package is app/util. With
			// no prefix, the root is unnamed and owned by the project, and the package is the
			// folder's whole project-relative path.
			IPath srcPropathPath = sourceProject.getPropath().getSrcPropathPrefix(fullPath);
	
			if (srcPropathPath.isEmpty())
			{
				packageName = packageContainer.getProjectRelativePath().toString();
				packageOwner = packageContainer.getProject();
			}
			else
			{
				packageOwner = (IContainer)getWorkspaceRoot().findMember(srcPropathPath);
				packageRootName = packageOwner.getProjectRelativePath().toString();
				packageName = fullPath.removeFirstSegments(srcPropathPath.segmentCount()).toString();
			}
		}
		
		// Each create call returns the existing element of that name if there is one, so repeated
		// calls for files in one folder share the same root and package objects.
		OedtSourcePackageRoot sourcePackageRoot = sourceProject.createPackageRoot(packageRootName, packageOwner);
		OedtSourcePackage sourcePackage = sourcePackageRoot.createPackage(packageName, packageContainer);
		OedtSourceFile sourceFile = sourcePackage.createFile(file.getName(), file);
		
		// Registering after the tree is built means the maps only ever point at elements that are
		// attached to the tree.
		fSourcePackageRoots.put(packageOwner.getFullPath(), sourcePackageRoot);
		fSourcePackages.put(packageContainer.getFullPath(), sourcePackage);
		fSourceFiles.put(file, sourceFile);
		
		return sourceFile;
	}

	@Override
	public final OedtSourceFile removeFile(IFile file)
	{
		OedtSourceFile sourceFile = fSourceFiles.remove(file);
		
		if (sourceFile == null)
		{
			return null;
		}
		
		OedtSourcePackage sourcePackage = sourceFile.getParent();
		
		if (sourcePackage == null)
		{
			return sourceFile;
		}
		
		sourcePackage.removeFile(sourceFile.getSearchName());
		
		if (sourcePackage.hasChildren())
		{
			return sourceFile;
		}
		
		OedtSourcePackageRoot packageRoot = sourcePackage.getParent();
		
		if (packageRoot == null)
		{
			return sourceFile;
		}
		
		packageRoot.removePackage(sourcePackage.getSearchName());
		// Removed by the package's full path, which must match the container path used as the key
		// in createFile.
		fSourcePackages.remove(sourcePackage.getFullPath());
		
		if (packageRoot.hasChildren())
		{
			return sourceFile;
		}
		
		OedtSourceProject sourceProject = packageRoot.getParent();
		
		if (sourceProject == null)
		{
			return sourceFile;
		}
		
		sourceProject.removePackageRoot(packageRoot.getSearchName());
		fSourcePackageRoots.remove(packageRoot.getFullPath());
		
		return sourceFile;
	}

	@Override
	public final void addListener(IOedtSourceElementListener listener)
	{
		fModelListeners.add(listener);
	}

	@Override
	public final void removeListener(IOedtSourceElementListener listener)
	{
		fModelListeners.remove(listener);
	}

	@Override
	public final void fireEvent(IOedtSourceElementEvent event)
	{
		// Listeners registered for the event's element are notified before the model-wide ones.
		ListenerList listenerList = fListenerMap.get(event.getElement());
		
		if (listenerList != null)
		{
			for (Object resourceListener : listenerList.getListeners())
			{
				((IOedtSourceElementListener)resourceListener).elementChanged(event);
			}
		}
		
		for (Object modelListener : fModelListeners.getListeners())
		{
			((IOedtSourceElementListener)modelListener).elementChanged(event);
		}
	}
	
	@Override
	public final IPath getStateLocation()
	{
		return fStateLocation;
	}
	
	public final OedtSourceProject createProject(IProject project)
	{
		// Returns the existing element when one is present, so storage is connected only once per
		// registration.
		OedtSourceProject sourceProject = getProject(project);
		
		if (sourceProject == null && isOpenEdgeProject(project))
		{
			sourceProject = new OedtSourceProject(this, fStorage, project);
			// The key comes from getSearchName and must match the lowercased name that getProject
			// uses, or the project could not be found again.
			fProjects.put(sourceProject.getSearchName(), sourceProject);
			fStorage.connectStorage(sourceProject.getStorageID());
		}
		
		return sourceProject;
	}

	public final OedtSourceProject removeProject(IProject project, boolean delete)
	{
		OedtSourceProject sourceProject = (OedtSourceProject)fProjects.remove(OedtString.toLowerCase(project.getName()));
		
		if (sourceProject != null)
		{
			// Storage is disconnected before the optional delete, and only for a project that was
			// registered.
			fStorage.disconnectStorage(sourceProject.getStorageID());
			
			if (delete)
			{
				fStorage.deleteStorage(sourceProject.getStorageID());
			}
		}
	
		return sourceProject;
	}
	
	protected final void addElementListener(IOedtSourceElement sourceResource, IOedtSourceElementListener listener)
	{
		ListenerList listenerList = fListenerMap.get(sourceResource);
		
		if (listenerList == null)
		{
			listenerList = new ListenerList();
			fListenerMap.put(sourceResource, listenerList);
		}
		
		listenerList.add(listener);
	}
	
	protected final void removeElementListener(IOedtSourceElement sourceResource, IOedtSourceElementListener listener)
	{
		ListenerList listenerList = fListenerMap.get(sourceResource);
		
		if (listenerList == null)
		{
			return;
		}
		
		listenerList.remove(listener);
		
		if (listenerList.isEmpty())
		{
			fListenerMap.remove(sourceResource);
		}
	}
	
	private boolean isOpenEdgeProject(IProject project)
	{
		boolean hasProgressNature = false;

		try
		{
			// Accessibility is checked first because hasNature throws a CoreException for a closed
			// or missing project. Any CoreException is treated as having no nature.
			if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature"))
			{
				hasProgressNature = true;
			}
		}
		catch(CoreException ce)
		{
		}

		return hasProgressNature;
	}
}
