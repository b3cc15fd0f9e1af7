/*
 * Helpers around the r-code location that the OpenEdge build target gives for a source file:
 * finding the r-code file and its directory, touching the file and deleting it. Failures are
 * swallowed, so the methods return null or do nothing.
 */
package de.melnozo.oedt.internal.core.project.builder;

import com.openedge.pdt.project.builder.ResourceBuildTarget;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

public class OedtBuildUtil
{
	/**
	 * Returns null when the build target throws. Otherwise it returns whatever the workspace root
	 * maps the location to, which is null for a location outside the workspace.
	 */
	public static final IFile getRCodeFile(final IFile resource)
	{
		try
		{
			final ResourceBuildTarget buildTarget= new ResourceBuildTarget(resource);
			final IPath buildTargetPath= buildTarget.getRCodeLocation();
			return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(buildTargetPath);
		}
		catch(final Exception x)
		{
			return null;
		}
	}

	/**
	 * Falls back to the source file's own folder when the build target has no r-code location.
	 */
	public static final IPath getRCodeDirectoryLocation(final IFile resource)
	{
		try
		{
			final ResourceBuildTarget buildTarget= new ResourceBuildTarget(resource);
			IPath rcodeLocation= buildTarget.getRCodeLocation();
			if(rcodeLocation != null)
			{
				rcodeLocation= rcodeLocation.removeLastSegments(1);
			}
			else
			{
				rcodeLocation= resource.getLocation().removeLastSegments(1);
			}
			return rcodeLocation;
		}
		catch(final Exception x)
		{
			return null;
		}
	}

	public static final void updateRCodeFile(final IFile rCodeFile)
	{
		if((rCodeFile != null) && rCodeFile.exists())
		{
			try
			{
				// Only the local timestamp is set to the current time; the content is untouched.
				rCodeFile.setLocalTimeStamp(System.currentTimeMillis());
			}
			catch(final CoreException x)
			{
			}
		}
	}

	public static final void removeRCodeFile(final IFile rCodeFile)
	{
		if((rCodeFile != null) && rCodeFile.exists())
		{
			try
			{
				// Deletes with force set to true, so the resource is removed even when it is out
				// of sync with the file system.
				rCodeFile.delete(true, new NullProgressMonitor());
			}
			catch(final CoreException x)
			{
			}
		}
	}
}
