/*
 * A package in the source model, under a package root. It holds source files that are looked up by
 * file name, and it carries propath and build flags.
 */
package de.melnozo.oedt.core.project.model;

import java.util.Collection;

import org.eclipse.core.resources.IContainer;

public interface IOedtSourcePackage extends IOedtSourceElement
{

    IOedtSourceFile getFile(String fileName);

    public String getQualifiedName();

    public boolean isOnPropath();

    public boolean isIncludeToolingFalse();

    public boolean isExcludedFromBuild();

    public IOedtSourceProject getProject();

    @Override
    public IOedtSourcePackageRoot getParent();

    @Override
    Collection<IOedtSourceFile> getChildren();

    @Override
    IContainer getResource();
}
