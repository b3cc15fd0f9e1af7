/*
 * Container inside a project that holds packages, each found by a path string, and is backed by a
 * workspace container.
 */
package de.melnozo.oedt.core.project.model;

import java.util.Collection;

import org.eclipse.core.resources.IContainer;

public interface IOedtSourcePackageRoot extends IOedtSourceElement
{
    public IOedtSourcePackage getPackage (String path);

    @Override
    public IOedtSourceProject getParent();

    @Override
    public Collection<IOedtSourcePackage> getChildren();

    @Override
    public IContainer getResource();
}
