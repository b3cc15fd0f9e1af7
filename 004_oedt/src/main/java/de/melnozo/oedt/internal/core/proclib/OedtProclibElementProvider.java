/*
 * Resolves names to proclib elements by walking the project's libraries, their packages and the
 * files in each package, and falls back to the assembly project for classes. getDatatype tries the
 * built-in datatypes first and then getClass, which tries findClass here before asking the
 * assembly project's provider. Dotted class names become a slash-separated package path plus a
 * file name ending in .cls. The five file-list getters share one filter routine keyed by the int
 * constants.
 */
package de.melnozo.oedt.internal.core.proclib;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OedtProclibElementProvider implements IOedtProclibElementProvider
{
	/**
	 * Filter codes for getPLFiles; any other value, such as the 0 passed by getFiles, applies no
	 * filter.
	 */
	private static final int ALL_CLASSES = 1;
	private static final int CLASS_ONLY = 2;
	private static final int INTERFACE_ONLY = 3;
	private static final int PROCEDURE_ONLY = 4;
	
	private final IOedtProclibProject fProject;
	private final IOedtAssemblyProject fAssemblyProject;
	
	
	public OedtProclibElementProvider(
			IOedtProclibProject proclibProject,
			IOedtAssemblyProject assemblyProject)
	{
		fProject = proclibProject;
		fAssemblyProject = assemblyProject;
	}
	
	
//	IOedtProclibElementProvider******************************************
	@Override
	public final IOedtElement getDatatype(String datatypeName)
	{
		// Built-in datatypes are matched case-insensitively via the lowercased name; only an
		// UNKNOWN result falls through to the class lookup.
		IOedtElement datatype = EOedtDatatype.getDatatype(
				OedtString.toLowerCase(datatypeName));
		
		if(datatype != EOedtDatatype.UNKNOWN)
			return datatype;
		else
		{
			IOedtElement oedtClass = getClass(datatypeName);
			// A name that matches neither a datatype nor a class yields UNKNOWN, not null.
			return oedtClass != null ? oedtClass : EOedtDatatype.UNKNOWN;
		}
	}

	@Override
	public final IOedtElement getClass(String qualifiedName)
	{
		// Local proclib files take precedence, and null is returned when neither the proclib nor
		// the assembly project finds the class.
		IOedtElement oedtFile = findClass(qualifiedName);
		
		if(oedtFile == null)
			//Try to find the class in the assembly project.
			oedtFile = fAssemblyProject.getElementProvider().findClass(qualifiedName);
		
		return oedtFile;
	}

	@Override
	public final IOedtProclibFile findClass(String qualifiedName)
	{
		// Example: "a.b.Foo" becomes package "a/b" and file "Foo.cls", while "Foo" keeps package
		// "" and becomes "Foo.cls".
		String packageName = "";
		String className = qualifiedName.replace(".", "/");

		if(className.contains("/"))
		{
			int index = className.lastIndexOf("/");
			packageName = className.substring(0, index);
			className = className.substring(index + 1);
		}

		className += ".cls";

		return findFileWithPackage(packageName, className);
	}

	@Override
	public final List<IOedtProclibPackage> findPackage(String qualifiedName)
	{
		// A single trailing separator is dropped, so "a.b." and "a.b" both look up "a/b".
		String packageName = qualifiedName.replace(".", "/");
		
		if(packageName.endsWith("/"))
			packageName = packageName.substring(0, packageName.length() - 1);
		
		// Every library that holds the package contributes one entry, so the same name in two
		// libraries gives two entries; the list is empty when none has it.
		List<IOedtProclibPackage> packages = new ArrayList<IOedtProclibPackage>();
		
		for(IOedtProclibLibrary libraries : fProject.getChildren())
		{
			IOedtProclibPackage proclibPackage = libraries.getPackage(packageName);
			
			if(proclibPackage != null)
				packages.add(proclibPackage);
		}
		
		return packages;
	}

	@Override
	public final IOedtProclibFile findFile(String name)
	{
		// Backslashes become slashes, so "dir\sub\X.cls" gives directory "dir/sub" and file
		// "X.cls"; unlike findClass, no extension is added, and a bare name searches every
		// package.
		String dirName = "";
		String fileName = name.replace("\\", "/");
			
		if(fileName.contains("/"))
		{
			int index = fileName.lastIndexOf("/");
			dirName = fileName.substring(0, index);
			fileName = fileName.substring(index + 1);
		}
			
		if(dirName.isEmpty())
			return findFileWithoutPackage(fileName);
		else
			return findFileWithPackage(dirName, fileName);
	}

	@Override
	public final List<IOedtProclibFile> getAllClasses()
	{
		return getPLFiles(ALL_CLASSES);
	}
	
	@Override
	public final List<IOedtProclibFile> getClasses()
	{
		return getPLFiles(CLASS_ONLY);
	}
	
	@Override
	public final List<IOedtProclibFile> getInterfaces()
	{
		return getPLFiles(INTERFACE_ONLY);
	}
	
	@Override
	public final List<IOedtProclibFile> getProcedureFiles()
	{
		return getPLFiles(PROCEDURE_ONLY);
	}

	@Override
	public final List<IOedtProclibFile> getFiles()
	{
		return getPLFiles(0);
	}
	
	// Any other type than the filter constants returns all files.
	private List<IOedtProclibFile> getPLFiles(int type)
	{
		// A new list is built on each call, filled in library, package, then file order.
		List<IOedtProclibFile> fileList = new LinkedList<IOedtProclibFile>();
		
		// Each clause passes unless its own code is selected, so exactly one test applies:
		// ALL_CLASSES keeps classes, CLASS_ONLY keeps classes that are not interfaces,
		// INTERFACE_ONLY keeps interfaces, PROCEDURE_ONLY keeps procedures.
		for(IOedtProclibLibrary proclibLibrary : fProject.getChildren())
			for(IOedtProclibPackage proclibPackage : proclibLibrary.getChildren())
				for(IOedtProclibFile proclibFile : proclibPackage.getChildren())
					if((type != ALL_CLASSES || proclibFile.isClass())
							&& (type != CLASS_ONLY || (proclibFile.isClass() && !proclibFile.isInterface()))
							&& (type != INTERFACE_ONLY || proclibFile.isInterface())
							&& (type != PROCEDURE_ONLY || proclibFile.isProcedure()))
						fileList.add(proclibFile);
		
		return fileList;
	}
	
	/**
	 * Returns the first package file with that name, scanning libraries and packages in order, so
	 * later files of the same name are never reached.
	 */
	private IOedtProclibFile findFileWithoutPackage(String fileName)
	{
		for(IOedtProclibLibrary proclibLibrary : fProject.getChildren())
			for(IOedtProclibPackage proclibPackage : proclibLibrary.getChildren())
			{
				IOedtProclibFile file = proclibPackage.getFile(fileName);
				
				if(file != null)
					return file;
			}
		
		return null;
	}
	
	/**
	 * Returns the file from the first library whose package at dirName holds it; libraries lacking
	 * the package or the file are skipped, and null means no match.
	 */
	private IOedtProclibFile findFileWithPackage(String dirName, String fileName)
	{
		for(IOedtProclibLibrary proclibLibrary : fProject.getChildren())
		{
			IOedtProclibPackage proclibPackage = proclibLibrary.getPackage(dirName);
			
			if(proclibPackage != null)
			{
				IOedtProclibFile file = proclibPackage.getFile(fileName);
				
				if(file != null)
					return file;
			}
		}
		
		return null;
	}
}
