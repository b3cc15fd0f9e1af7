/*
 * Represents a folder of source files inside a package root. Its files are kept in a concurrent
 * map keyed by the name passed through OedtString.toLowerCase. Propath queries go through the
 * owning project, reached as the parent of the parent root.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;

public class OedtSourcePackage extends AbstractOedtSourceElement implements IOedtSourcePackage
{	
	private final Map<String, IOedtSourceFile> fFiles;

	public OedtSourcePackage(String name, IOedtSourcePackageRoot parent, IContainer resource)
	{
		super(name, parent, resource);

		fFiles = new ConcurrentHashMap<String, IOedtSourceFile>();
	}

	@Override
	public final String getSignature()
	{
		return getName();
	}

	@Override
	public final String getImage()
	{
		return "images/model/package.png";
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.SOURCE_PACKAGE;
	}

	@Override
	public final OedtSourcePackageRoot getParent()
	{
		return (OedtSourcePackageRoot)super.getParent();
	}

	@Override
	public final Collection<IOedtSourceFile> getChildren()
	{
		return fFiles.values();
	}

	@Override
	public final boolean hasChildren()
	{
		return !fFiles.isEmpty();
	}

	@Override
	public final IContainer getResource()
	{
		return (IContainer)super.getResource();
	}

	@Override
	public final OedtSourceFile getFile(String fileName)
	{
		return (OedtSourceFile)fFiles.get(OedtString.toLowerCase(fileName));
	}

	@Override
	public final String getQualifiedName()
	{
		// Turns the slash path into dotted form, so app/util becomes app.util; the unnamed package
		// yields an empty string.
		return getName().replace("/", "."); 	
	}

	@Override
	public final String getQualifiedUsingName(boolean useWildCard)
	{
		// Appends .* whatever useWildCard is, giving app.util.* for the example above.
		return getQualifiedName() + ".*";
	}

	@Override
	public final boolean isOnPropath()
	{
		// The three propath checks below all test this package's full workspace path.
		return getProject().getPropath().isPropathEntry(getFullPath());
	}

	@Override
	public final boolean isIncludeToolingFalse()
	{
		return getProject().getPropath().isIncludeToolingFalse(getFullPath());
	}

	@Override
	public final boolean isExcludedFromBuild()
	{
		return getProject().getPropath().isExcludeEntry(getFullPath());
	}

	@Override
	public final OedtSourceProject getProject()
	{
		// Depends on a parent root that itself has a project parent.
		return getParent().getParent();
	}

	/**
	 * Returns the file already stored under the normalized name, or creates and stores a new one.
	 * The stored key comes from getSearchName and must equal the normalized fileName, or later
	 * getFile and removeFile calls will not find it.
	 */
	public final OedtSourceFile createFile(String fileName, IFile file)
	{
		OedtSourceFile sourceFile = getFile(fileName);
		
		if (sourceFile == null)
		{
			sourceFile = new OedtSourceFile(fileName, this, file);
			
			fFiles.put(sourceFile.getSearchName(), sourceFile);
		}
		
		return sourceFile;
	}
	
	public final OedtSourceFile removeFile(String fileName)
	{
		return (OedtSourceFile)fFiles.remove(OedtString.toLowerCase(fileName));
	}
}
