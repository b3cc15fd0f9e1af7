/*
 * Saves and restores the per-file model data of a project through Java object serialization, in a
 * file under the parent's state location. saveProject turns each source file into a snapshot that
 * holds its SHA, its flags and its references. Each reference is reduced to a path string, and the
 * whole list is written at once. loadProject reads the list back and matches each snapshot to an
 * existing OedtSourceFile by path. It copies the flags and SHA onto that file and rebuilds its
 * references by looking the paths up in the given maps. Both methods build the file name from the
 * project name, so a load finds only what a save wrote for a project with the same name and
 * parent.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.internal.core.project.model.OedtSourceFile;
import de.melnozo.oedt.internal.core.project.model.OedtSourcePackage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class OedtSourceFileSerializer implements Serializable {

	/**
	 * Files written earlier can only be read while this value and the field layout stay
	 * compatible; if they don't, readObject throws, and loadProject returns without changing
	 * anything.
	 */
	private static final long serialVersionUID = -256477569395429496L;
	/**
	 * The key that loadProject uses to find the matching OedtSourceFile; the reference lists below
	 * also hold paths rather than model objects, so a snapshot carries no part of the object
	 * graph.
	 */
	private final String fPath;
	private final String fSHA;
	/**
	 * Empty string when the file has no superclass; loadProject treats empty as "no superclass".
	 */
	private final String fSuperClass;
	private final boolean fIsEnum;
	private final boolean fIsFlagsEnum;
	private final boolean fIsInterface;
	private final boolean fIsAbstract;
	private final boolean fIsStatic;
	private final boolean fIsFinal;
	private final boolean fIsSerializable;
	/**
	 * Taken from membership in the project's super-procedure collection, not from a property of
	 * the file itself.
	 */
	private final boolean fIsSuperProcedure;
	private final List<String> fIncludes;
	private final List<String> fClassReferences;
	private final List<String> fReturnReferences;
	private final List<String> fInterfaces;
	private final List<String> fUsingReferences;
	
	/**
	 * Only saveProject creates instances; each reference collection is copied into a new list of
	 * paths, in its iteration order.
	 */
	private OedtSourceFileSerializer(IOedtSourceFile sourceFile) {
		this.fPath = sourceFile.getPath();
		this.fSHA = sourceFile.getSHA();
		this.fIsEnum = sourceFile.isEnum();
		this.fIsFlagsEnum = sourceFile.isFlagsEnum();
		this.fIsInterface = sourceFile.isInterface();
		this.fIsAbstract = sourceFile.isAbstract();
		this.fIsFinal = sourceFile.isFinal();
		this.fIsStatic = sourceFile.isStatic();
		this.fIsSerializable = sourceFile.isSerializable();
		this.fIsSuperProcedure = sourceFile.getProject().getSuperProcedures().contains(sourceFile);
		
		this.fIncludes = new ArrayList<>();
		for (IOedtSourceFile include : sourceFile.getSourceReference().getIncludeReferences()) {
			this.fIncludes.add(include.getPath());
		}
		
		this.fClassReferences = new ArrayList<>();
		for (IOedtSourceFile classReference : sourceFile.getSourceReference().getClassReferences()) {
			this.fClassReferences.add(classReference.getPath());
		}
		
		
		this.fReturnReferences = new ArrayList<>();
		for (IOedtSourceFile classReference : sourceFile.getSourceReference().getReturnReferences()) {
			this.fReturnReferences.add(classReference.getPath());
		}

		this.fInterfaces = new ArrayList<>();
		for (IOedtSourceFile interfaceReference : sourceFile.getSourceReference().getInterfaceReferences()) {
			this.fInterfaces.add(interfaceReference.getPath());
		}

		this.fUsingReferences = new ArrayList<>();
		// Using references are source elements rather than files, which is why loadProject
		// resolves them against the package map as well.
		for (IOedtSourceElement sourceElement : sourceFile.getSourceReference().getUsingReferences()) {
			this.fUsingReferences.add(sourceElement.getPath());
		}
		
		IOedtSourceFile superClass = sourceFile.getSourceReference().getSuperClass();
		this.fSuperClass = (superClass == null) ? "" : superClass.getPath();
	}

	/**
	 * The maps must already hold the project's current files and packages, because this method
	 * only updates entries it finds and never creates any. It returns quietly if the file is
	 * missing, cannot be read, or does not hold a List. Super procedures are only added to, never
	 * cleared.
	 */
	public final static void loadProject(IOedtSourceProject sourceProject, Map<String, OedtSourceFile> sourceFiles, Map<String, OedtSourcePackage> sourcePackages) {
		// For example, a project named "core" gives "core_951.ln" under the parent's state
		// location; saveProject builds the same path.
		var modelFilePath = sourceProject.getParent().getStateLocation().append("/" + sourceProject.getName() + "_951.ln");
		var projectFile = modelFilePath.toFile();
		
		if (!projectFile.exists()) {
			return;
		}

		Object input = null;
		try (ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(projectFile), 4096))) {
			input = inputStream.readObject();
		} catch (ClassNotFoundException | IOException exc) {}
		
		// Input stays null when reading threw, as well as when the stream held null.
		if (input == null || !(input instanceof List)) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		List<OedtSourceFileSerializer> inputList = (List<OedtSourceFileSerializer>) input;
		for (var serializedFile : inputList) {
			// Snapshots whose path is not in the map, such as a file deleted since the save, are
			// skipped.
			var sourceFile = sourceFiles.get(serializedFile.fPath);
			if (sourceFile == null) {
				continue;
			}
			
			sourceFile.setSHA(serializedFile.fSHA);
			sourceFile.setIsEnum(serializedFile.fIsEnum);
			sourceFile.setIsFlagsEnum(serializedFile.fIsFlagsEnum);
			sourceFile.setIsInterface(serializedFile.fIsInterface);
			sourceFile.setIsAbstract(serializedFile.fIsAbstract);
			sourceFile.setIsFinal(serializedFile.fIsFinal);
			sourceFile.setIsStatic(serializedFile.fIsStatic);
			sourceFile.setIsSerializable(serializedFile.fIsSerializable);
			if (serializedFile.fIsSuperProcedure) {
				sourceProject.getSuperProcedures().add(sourceFile);
			}
			
			var reference = sourceFile.getSourceReference();
			// Each reference list replaces the old one whole, with no merging, and any path that
			// no longer resolves is dropped: three saved includes of which one was deleted give a
			// list of two.
			List<IOedtSourceFile> includeReferences = new ArrayList<IOedtSourceFile>();
			for (var include : serializedFile.fIncludes) {
				var includeFile = sourceFiles.get(include);
				if (includeFile != null) {
					includeReferences.add(includeFile);
				}
			}
			reference.setIncludeReferences(includeReferences);
			
			var classReferences = new ArrayList<IOedtSourceFile>();
			for (var using : serializedFile.fClassReferences) {
				var usingFile = sourceFiles.get(using);
				if (usingFile != null) {
					classReferences.add(usingFile);
				}
			}
			reference.setClassReferences(classReferences);
			
			var externalClassReferences = new ArrayList<IOedtSourceFile>();
			for (var using : serializedFile.fReturnReferences) {
				var usingFile = sourceFiles.get(using);
				if (usingFile != null) {
					externalClassReferences.add(usingFile);
				}
			}
			reference.setReturnReferences(externalClassReferences);
			
			List<IOedtSourceFile> interfaceReferences = new ArrayList<IOedtSourceFile>();
			for (var inter : serializedFile.fInterfaces) {
				var interfaceFile = sourceFiles.get(inter);
				if (interfaceFile != null) {
					interfaceReferences.add(interfaceFile);
				}
			}
			reference.setInterfaceReferences(interfaceReferences);
			
			List<IOedtSourceElement> usingReferences = new ArrayList<IOedtSourceElement>();
			// Each path is tried as a file first and only then as a package, so a file wins if
			// both maps hold the same path.
			for (var using : serializedFile.fUsingReferences) {
				var usingFile = sourceFiles.get(using);
				if (usingFile == null) {
					var usingPackage = sourcePackages.get(using);
					if (usingPackage != null) {
						usingReferences.add(usingPackage);
					}
				} else {
					usingReferences.add(usingFile);
				}
			}
			reference.setUsingReferences(usingReferences);
			
			// The superclass is set only when its path resolves; otherwise whatever the reference
			// already held stays in place.
			if (!serializedFile.fSuperClass.isEmpty()) {
				var superClass = sourceFiles.get(serializedFile.fSuperClass);
				if (superClass != null) {
					reference.setSuperClass(superClass);
				}
			}
		}
	}
	
	/**
	 * Snapshots every file in the given collection and overwrites the model file with the result;
	 * this is the counterpart of loadProject.
	 */
	public final static void saveProject(IOedtSourceProject sourceProject, Collection<IOedtSourceFile> sourceFiles) {
		List<OedtSourceFileSerializer> serializedFiles = new ArrayList<>();
		for (IOedtSourceFile sourceFile : sourceFiles) {
			serializedFiles.add(new OedtSourceFileSerializer(sourceFile));
		}
		
		var modelFilePath = sourceProject.getParent().getStateLocation().append("/" + sourceProject.getName() + "_951.ln");
		var projectFile = modelFilePath.toFile();
		try (ObjectOutputStream outputStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(projectFile), 4096))) {
			outputStream.writeObject(serializedFiles);
			outputStream.flush();
		} catch (IOException exc) {}
	}
	
}
