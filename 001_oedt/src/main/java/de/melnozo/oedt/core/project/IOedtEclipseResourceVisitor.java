/*
 * Extends the Eclipse resource visitor with an accept overload that maps a resource to a list of
 * files.
 */
package de.melnozo.oedt.core.project;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;

public interface IOedtEclipseResourceVisitor extends IResourceVisitor
{
  List<IFile> accept(IResource resource);
}
