/*
 * Stores and restores an assembly project as a flat list of per-file records in a file under the
 * parent's state location. saveProject walks libraries, packages and files, captures each file's
 * flags, generics and the names of its package and library in one instance of this class, and
 * writes the whole list with Java object serialization. loadProject reads that list back and
 * rebuilds the tree through createLibrary, createPackage and createFile, so library and package
 * nodes come only from the names stored in each record. Members of a file are not part of a
 * record.
 */
package de.melnozo.oedt.internal.core.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyFile;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyLibrary;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyPackage;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyProject;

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

/**
 * The class, which serializes and deserializes an IOedtAssemblyFile.
 */
public class OedtAssemblyFileSerializer implements Serializable
{
    /**
     * Previously written files deserialize only while this value and the field layout stay
     * compatible; otherwise reading fails and loadProject returns false.
     */
    private static final long serialVersionUID = -2541263206286869779L;
    private final boolean fIsEnum;
    private final boolean fIsFlagsEnum;
    private final boolean fIsInterface;
    private final boolean fIsAbstract;
    private final boolean fIsStatic;
    private final boolean fIsFinal;
    private final String[] fGenerics;
    private final String fName;
    private final String fPackage;
    private final String fLibrary;

    /**
     * Initializes the data for an OedtAssemblyFileSerializer.
     * @param assemblyFile - related file
     */
    private OedtAssemblyFileSerializer(IOedtAssemblyFile assemblyFile)
    {
        this.fIsEnum = assemblyFile.isEnum();
        this.fIsFlagsEnum = assemblyFile.isFlagsEnum();
        this.fIsInterface = assemblyFile.isInterface();
        this.fIsAbstract = assemblyFile.isAbstract();
        this.fIsFinal = assemblyFile.isFinal();
        this.fIsStatic = assemblyFile.isStatic();
        this.fGenerics = assemblyFile.getGenerics();
        this.fName = assemblyFile.getName();
        // Package and library are kept as names taken from the file's parent and grandparent,
        // which loadProject uses to rebuild the hierarchy.
        this.fPackage = assemblyFile.getParent().getName();
        this.fLibrary = assemblyFile.getParent().getParent().getName();
    }

    /**
     * Loads the assembly project based on the related model file.
     * @param assemblyProject - related project to fill
     * @return true if loading was successful otherwise false
     */
    @SuppressWarnings("unchecked")
    public static final boolean loadProject(OedtAssemblyProject assemblyProject)
    {
        IPath stateLocation = assemblyProject.getParent().getStateLocation();
        // saveProject builds the same path, so both must agree; a project named X maps to X_951.ln
        // in the state location.
        IPath modelFilePath = stateLocation.append("/" + assemblyProject.getName() + "_951.ln");
        
        File projectFile = modelFilePath.toFile();
        // With no stored file nothing is loaded, and false tells the caller the project was not
        // filled.
        if (projectFile.exists() == false)
            return false;
        
        Object obj = null;
        // A read or class-loading failure leaves obj null, which the next check turns into a false
        // result.
        try (ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(new FileInputStream(projectFile), 4096)))
        {
            obj = is.readObject();
        }
        catch (ClassNotFoundException | IOException e)
        {
        }

        // Only a List is accepted; its elements are taken to be records written by saveProject.
        if (obj == null || obj instanceof List<?> == false)
            return false;

        List<OedtAssemblyFileSerializer> serializedFiles = (List<OedtAssemblyFileSerializer>) obj;
        for (OedtAssemblyFileSerializer serializedFile : serializedFiles)
        {
            // The three create calls run once per record, in the order the records were saved.
            OedtAssemblyLibrary library = assemblyProject.createLibrary(serializedFile.fLibrary);
            OedtAssemblyPackage assemblyPackage = library.createPackage(serializedFile.fPackage);
            OedtAssemblyFile file = assemblyPackage.createFile(serializedFile.fName);

            file.setIsEnum(serializedFile.fIsEnum);
            file.setIsFlagsEnum(serializedFile.fIsFlagsEnum);
            file.setIsInterface(serializedFile.fIsInterface);
            file.setIsAbstract(serializedFile.fIsAbstract);
            file.setIsFinal(serializedFile.fIsFinal);
            file.setIsStatic(serializedFile.fIsStatic);
            file.setGenerics(serializedFile.fGenerics);
        }

        return true;
    }

    /**
     * Saves the assembly project based on the related model file.
     * @param assemblyProject - related project
     */
    public static final void saveProject(IOedtAssemblyProject assemblyProject)
    {
        // Records are collected in library, package, file traversal order, the order loadProject
        // later replays.
        List<OedtAssemblyFileSerializer> serializedFiles = new ArrayList<OedtAssemblyFileSerializer>();
        for (IOedtAssemblyLibrary assemblyLibrary : assemblyProject.getChildren())
        {
            for (IOedtAssemblyPackage assemblyPackage : assemblyLibrary.getChildren())
            {
                for (IOedtAssemblyFile assemblyFile : assemblyPackage.getChildren())
                {
                    serializedFiles.add(new OedtAssemblyFileSerializer(assemblyFile));
                }
            }
        }

        IPath stateLocation = assemblyProject.getParent().getStateLocation();
        IPath modelFilePath = stateLocation.append("/" + assemblyProject.getName() + "_951.ln");


        File projectFile = modelFilePath.toFile();
        // FileOutputStream replaces any earlier contents of the file; the method returns nothing
        // whether writing succeeds or not.
        try (ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(projectFile), 4096)))
        {
            os.writeObject(serializedFiles);
            os.flush();
        }
        catch (IOException e)
        {
        }
    }
}
