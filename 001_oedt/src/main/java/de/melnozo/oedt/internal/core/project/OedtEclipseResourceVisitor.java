/*
 * Collects the workspace files whose extension OedtProjectPreferences counts as source or
 * SpeedScript by walking a resource tree. accept resets the result list, then starts the walk with
 * this object as the callback, and visit decides for each resource whether to keep it and whether
 * to descend. Projects are entered only when they are accessible and carry the OpenEdge nature, so
 * files in other projects are skipped.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.OedtProjectPreferences;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class OedtEclipseResourceVisitor implements IOedtEclipseResourceVisitor {

    /**
     * Per-walk result, replaced on each accept. One instance should not run two walks at once.
     */
    private List<IFile> fResources;

    @Override
    public final List<IFile> accept(final IResource resource) {
        // A fresh list per call keeps results from piling up across calls.
        fResources = new LinkedList<IFile>();

        try {
            // A CoreException ends the walk silently, so the caller gets whatever files were found
            // up to that point.
            resource.accept(this);
        } catch (final CoreException ex) {}

        return fResources;
    }

    public final boolean visit(final IResource resource) throws CoreException {
        if (resource.getType() == IResource.FILE) {
            final String extension = OedtString.getFileExtension(resource.getName());

            if (OedtProjectPreferences.isSourceFileExtension(extension) ||
                    OedtProjectPreferences.isSpeedScriptFileExtension(extension)) {
                fResources.add((IFile)resource);
                // Matching files are kept, and a file has no children to descend into anyway.
                return false;
            }
        } else if (resource.getType() == IResource.PROJECT) {
            return isOpenEdgeProject((IProject)resource);
        }

        // Folders, the root and non-matching files all continue the walk.
        return true;
    }

    private boolean isOpenEdgeProject(final IProject project) {
        boolean result = false;

        try {
            // Accessibility is checked first. A CoreException from the nature check is swallowed
            // and the project counts as not OpenEdge.
            if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature")) {
                result = true;
            }
        } catch (final CoreException e) {}

        return result;
    }
}
