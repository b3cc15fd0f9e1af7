/*
 * Caches a proclib project's file tree on disk as a serialized list of flat records, one per file,
 * holding its library, package and file names plus its kind and modifier flags. saveProject walks
 * library, package and file and writes the list to a file named after the project in the parent's
 * state location. loadProject reads that list back and rebuilds the tree by creating the library,
 * then the package, then the file, and copying the flags onto it. Read and write errors are
 * swallowed, so callers learn only whether loading produced a list.
 */
package de.melnozo.oedt.internal.core.proclib;

import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibFile;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibLibrary;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibPackage;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibProject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class OedtProclibFileSerializer implements Serializable
{
	private static final long serialVersionUID = -1363517054699445669L;
	
	private final boolean fIsEnum;
	private final boolean fIsFlagsEnum;
	private final boolean fIsInterface;
	private final boolean fIsAbstract;
	private final boolean fIsStatic;
	private final boolean fIsFinal;
	private final boolean fIsClass;
	private final boolean fIsProcedure;
	private final String fName;
	private final String fPackage;
	private final String fLibrary;
	
	
	/**
	 * Private, so only saveProject creates records; the file must have a package parent that in
	 * turn has a library parent.
	 */
	private OedtProclibFileSerializer(IOedtProclibFile oedtProclibFile)
	{
		fIsEnum = oedtProclibFile.isEnum();
		fIsFlagsEnum = oedtProclibFile.isFlagsEnum();
		fIsInterface = oedtProclibFile.isInterface();
		fIsAbstract = oedtProclibFile.isAbstract();
		fIsFinal = oedtProclibFile.isFinal();
		fIsStatic = oedtProclibFile.isStatic();
		fIsClass = oedtProclibFile.isClass();
		fIsProcedure = oedtProclibFile.isProcedure();
		fName = oedtProclibFile.getName();
		fPackage = oedtProclibFile.getParent().getName();
		fLibrary = oedtProclibFile.getParent().getParent().getName();
	}
	
	public static final boolean loadProject(IOedtProclibProject oedtProclibProject)
	{
		// This path must match the one saveProject builds, or a saved cache is never found.
		IPath path = oedtProclibProject.getParent().getStateLocation().append(
				"/" + oedtProclibProject.getName() + "_951.ln");
		File file = path.toFile();
		
		// With no cache file, false is returned and the project is left untouched.
		if(!file.exists())
			return false;
		
		Object object = null;
		
		try(ObjectInputStream ois = new ObjectInputStream(
				new BufferedInputStream(new FileInputStream(file), 4096)))
		{
			// On any read failure object stays null, and the instanceof check below then returns
			// false.
			object = ois.readObject();
		}
		catch(ClassNotFoundException | IOException | NoClassDefFoundError exception)
		{}
		
		if(!(object instanceof List<?>))
			return false;
		
		List<?> list = (List<?>)object;
		// The cast requires the internal project implementation, whose createLibrary is used
		// below.
		OedtProclibProject oedtProject = (OedtProclibProject)oedtProclibProject;
		
		for(Object obj : list)
		{
			// Elements are cast unchecked, so a list holding anything else throws
			// ClassCastException.
			OedtProclibFileSerializer serializedFile = (OedtProclibFileSerializer)obj;
			// Records are applied in saved order, calling createLibrary and createPackage again
			// for every file that shares a library or package.
			OedtProclibLibrary oedtLibrary = oedtProject.createLibrary(serializedFile.fLibrary);
			OedtProclibPackage oedtPackage = oedtLibrary.createPackage(serializedFile.fPackage);
			OedtProclibFile oedtFile = oedtPackage.createFile(serializedFile.fName);
			oedtFile.setIsEnum(serializedFile.fIsEnum);
			oedtFile.setIsFlagsEnum(serializedFile.fIsFlagsEnum);
			oedtFile.setIsInterface(serializedFile.fIsInterface);
			oedtFile.setIsAbstract(serializedFile.fIsAbstract);
			oedtFile.setIsFinal(serializedFile.fIsFinal);
			oedtFile.setIsStatic(serializedFile.fIsStatic);
			oedtFile.setIsClass(serializedFile.fIsClass);
			oedtFile.setIsProcedure(serializedFile.fIsProcedure);
		}
		
		return true;
	}
	
	public static final void saveProject(IOedtProclibProject oedtProclibProject)
	{
		List<OedtProclibFileSerializer> list = new ArrayList<OedtProclibFileSerializer>();
		
		for(IOedtProclibLibrary oedtProclibLibrary : oedtProclibProject.getChildren())
			for(IOedtProclibPackage oedtProclibPackage : oedtProclibLibrary.getChildren())
				for(IOedtProclibFile oedtProclibFile : oedtProclibPackage.getChildren())
					list.add(new OedtProclibFileSerializer(oedtProclibFile));
		
		IPath path = oedtProclibProject.getParent().getStateLocation().append(
				"/" + oedtProclibProject.getName() + "_951.ln");
		File file = path.toFile();
		
		// try-with-resources closes the stream; an IOException leaves the cache unwritten or
		// partly written, with no report.
		try(ObjectOutputStream objectStream = new ObjectOutputStream(
				new BufferedOutputStream(new FileOutputStream(file), 4096)))
		{
			objectStream.writeObject(list);
			objectStream.flush();
		}
		catch(IOException exception)
		{}
	}
}
