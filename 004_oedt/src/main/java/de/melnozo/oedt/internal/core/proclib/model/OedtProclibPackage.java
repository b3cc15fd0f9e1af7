/*
 * Holds one package of a proclib library and the files in it, keyed by a lowercased name so that
 * lookups ignore case. Display name, path and image come from the package name and its project,
 * which is reached through the parent library.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

public class OedtProclibPackage extends AbstractOedtProclibElement implements IOedtProclibPackage
{
	/**
	 * Concurrent map from a file's search key to the file. getFile and removeFile lowercase the
	 * name they are given, so createFile's getSearchName key must be in that form for lookups to
	 * find the entry.
	 */
	private final Map<String, IOedtProclibFile> fFiles;

	public OedtProclibPackage(final String name, final IOedtProclibLibrary parent)
	{
		super(name, parent);
		
		fFiles = new ConcurrentHashMap<String, IOedtProclibFile>();
	}
	
	@Override
	public final String getSignature()
	{
		// Gives the dotted name plus the file count: a package "util/io" holding three files
		// yields "util.io [3]".
		return this.getQualifiedName() + " [" + fFiles.size() + "]"; //$NON-NLS-1$//$NON-NLS-2$
	}
	
	@Override
	public final String getImage()
	{
		return "images/model/package.png"; //$NON-NLS-1$
	}
	
	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_PACKAGE;
	}
	
	@Override
	public final OedtProclibLibrary getParent()
	{
		return (OedtProclibLibrary)super.getParent();
	}
	
	@Override
	public final Collection<IOedtProclibFile> getChildren()
	{
		return fFiles.values();
	}
	
	public final boolean hasChildren()
	{
		return (fFiles.isEmpty() == false);
	}
	
	@Override
	public final String getPath()
	{
		// Project name, a slash, then the raw package name, e.g. "proj/util/io".
		return this.getProject().getName() + "/" + this.getName(); //$NON-NLS-1$
	}
	
	@Override
	public final String getQualifiedName()
	{
		return this.getName().replace("/", "."); //$NON-NLS-1$//$NON-NLS-2$
	}
	
	@Override
	public final String getQualifiedUsingName(final boolean useWildCard)
	{
		return this.getQualifiedName() + ".*"; //$NON-NLS-1$
	}
	
	@Override
	public final OedtProclibFile getFile(final String className)
	{
		return (OedtProclibFile)fFiles.get(OedtString.toLowerCase(className));
	}
	
	@Override
	public final OedtProclibProject getProject()
	{
		return this.getParent().getParent();
	}
	
	@Override
	public final IProject getResource()
	{
		return this.getProject().getResource();
	}
	
	public final OedtProclibFile createFile(final String fileName)
	{
		OedtProclibFile plFile;
		
		// Returns the existing file when one matches case-insensitively, so calls with "A" and
		// then "a" return the same object.
		plFile = getFile(fileName);
		if (plFile == null)
		{
			plFile = new OedtProclibFile(fileName, this);
			fFiles.put(plFile.getSearchName(), plFile);
		}
		return plFile;
	}
	
	public final OedtProclibFile removeFile(final String fileName)
	{
		return (OedtProclibFile)fFiles.remove(OedtString.toLowerCase(fileName));
	}
}
