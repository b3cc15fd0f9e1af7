/*
 * Resolves type names against the assembly libraries of one project. getDatatype first tries the
 * built-in datatype enumeration with a lower-cased name and only then falls back to findClass.
 * findClass splits a qualified name at its last dot into package and class, and when the name
 * contains "<" it takes a generic path that also matches on the number of type arguments. Every
 * lookup walks the project's libraries in the order getChildren returns them and stops at the
 * first match, so an earlier library wins when two hold the same package and class. The listing
 * methods flatten the library, package and file tree, optionally filtered by the interface flag.
 */
package de.melnozo.oedt.internal.core.assembly;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The class which implements IOedtAssemblyElementProvider.
 */
public class OedtAssemblyElementProvider implements IOedtAssemblyElementProvider
{
    /**
     * Required parent
     */
    private final IOedtAssemblyProject fAssemblyProject;

    /**
     * Constructor
     * @param assemblyProject - required parent
     */
    public OedtAssemblyElementProvider(IOedtAssemblyProject assemblyProject)
    {
        this.fAssemblyProject = assemblyProject;
    }

    @Override
    public final IOedtElement getDatatype(String datatypeName)
    {
        // Lower-casing happens only for this built-in lookup; any result other than UNKNOWN is
        // returned at once, so a built-in name shadows a class of the same name.
        IOedtElement oedtDatatype = EOedtDatatype.getDatatype(OedtString.toLowerCase(datatypeName));
        if (oedtDatatype != EOedtDatatype.UNKNOWN)
            return oedtDatatype;

        // findClass receives the name as given, not the lower-cased form.
        IOedtAssemblyFile oedtClass = this.findClass(datatypeName);
        if (oedtClass != null)
            return oedtClass;

        // Failure is reported as UNKNOWN rather than null, so callers of getDatatype can tell it
        // apart from a found element only by comparing with UNKNOWN.
        return EOedtDatatype.UNKNOWN;
    }

    @Override
    public final IOedtAssemblyFile findClass(String qualifiedName)
    {
        // A "<" anywhere in the name selects the generic path below; without it the plain package
        // and class lookup is used.
        int index = qualifiedName.indexOf("<");
        if (index == -1)
        {
            // A name without a dot keeps the whole name as the class name and leaves the package
            // name empty.
            String packageName = "";
            String className = qualifiedName;

            if (qualifiedName.contains("."))
            {
                // Example: "System.Array" splits at the last dot into package "System" and class
                // "Array"; "a.b.C" gives package "a.b" and class "C".
                index = qualifiedName.lastIndexOf(".");
                packageName = qualifiedName.substring(0, index);
                className = qualifiedName.substring(index + 1);
            }

            return this.findClass(packageName, className);
        }

        String packageName = "";
        String className = OedtString.removeGenerics(qualifiedName);
        String genericExt = OedtString.getGenerics(qualifiedName);

        // The package and class split works on the result of removeGenerics rather than on
        // qualifiedName, so that result's last dot decides the package.
        if (className.contains("."))
        {
            index = className.lastIndexOf(".");
            packageName = className.substring(0, index);
            className = className.substring(index + 1);
        }

        return this.findGeneric(packageName, className, genericExt);
    }

    /**
     * Searches for the class in all children packages based on the package name.
     * @param packageName - name of package
     * @param className - name of class
     * @return file if exists otherwise null
     */
    private IOedtAssemblyFile findClass(String packageName, String className)
    {
        // Libraries that lack the package, or whose package lacks the class, are skipped; the
        // first library holding both returns the file.
        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            IOedtAssemblyPackage assemblyPackage = assemblyLibrary.getPackage(packageName);
            if (assemblyPackage == null)
                continue;

            IOedtAssemblyFile assemblyFile = assemblyPackage.getFile(className);
            if (assemblyFile == null)
                continue;

            return assemblyFile;
        }

        return null;

    }

    /**
     * Searches for a generic class in all children packages based on the package name and generic extension.
     * E.g. DataSet<Customer>
     * @param packageName - name of package
     * @param className - name of class
     * @param genericExt - generic extension
     * @return file if exists otherwise null
     */
    private IOedtAssemblyFile findGeneric(String packageName, String className, String genericExt)
    {
        // The comma count sets how many type arguments a candidate must declare; e.g. an extension
        // with two comma-separated entries gives length 2.
        String[] entries = genericExt.split(",");
        // The lower-cased class name plus "<" is the prefix compared with each file's search name
        // in the fallback scan.
        String lower = OedtString.toLowerCase(className) + "<";
        String newClassName = className + genericExt;

        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            IOedtAssemblyPackage assemblyPackage = assemblyLibrary.getPackage(packageName);
            if (assemblyPackage == null)
                continue;

            // Within each library a file named exactly class name plus generic extension is
            // preferred before the fallback scan of that package.
            IOedtAssemblyFile test = assemblyPackage.getFile(newClassName);
            if (test != null)
                return test;

            // Fallback: the first generic file with the same number of generics whose search name
            // starts with the prefix; e.g. "DataSet<Customer>" accepts a one-parameter file whose
            // search name begins with "dataset<".
            for (IOedtAssemblyFile assemblyFile : assemblyPackage.getChildren())
            {
                if (!assemblyFile.isGeneric())
                    continue;
                if (assemblyFile.getGenerics().length != entries.length)
                    continue;
                if (!assemblyFile.getSearchName().startsWith(lower))
                    continue;

                return assemblyFile;
            }
        }

        return null;
    }

    @Override
    public final List<IOedtAssemblyPackage> findPackage(String qualifiedName)
    {
        // One trailing dot is removed, so "System." and "System" find the same packages.
        String packageName = qualifiedName;
        if (packageName.endsWith("."))
            packageName = qualifiedName.substring(0, qualifiedName.length() - 1);

        List<IOedtAssemblyPackage> packages = new ArrayList<IOedtAssemblyPackage>();

        // Unlike findClass, every library's package of that name is collected, so the list may
        // hold several entries or be empty.
        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            IOedtAssemblyPackage assemblyPackage = assemblyLibrary.getPackage(packageName);
            if (assemblyPackage != null)
                packages.add(assemblyPackage);
        }

        return packages;
    }

    @Override
    public final List<IOedtAssemblyFile> getAllClasses()
    {
        // A new list is built on each call, holding every file in library, package, file traversal
        // order.
        List<IOedtAssemblyFile> result = new LinkedList<IOedtAssemblyFile>();
        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            for (IOedtAssemblyPackage assemblyPackage : assemblyLibrary.getChildren())
            {
                for (IOedtAssemblyFile assemblyFile : assemblyPackage.getChildren())
                {
                    result.add(assemblyFile);
                }
            }
        }
        return result;
    }

    @Override
    public final List<IOedtAssemblyFile> getClasses()
    {
        List<IOedtAssemblyFile> result = new LinkedList<IOedtAssemblyFile>();
        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            for (IOedtAssemblyPackage assemblyPackage : assemblyLibrary.getChildren())
            {
                for (IOedtAssemblyFile assemblyFile : assemblyPackage.getChildren())
                {
                    // getClasses and getInterfaces split the same traversal by isInterface, so
                    // together they hold the same files as getAllClasses.
                    if (assemblyFile.isInterface())
                        continue;
                    result.add(assemblyFile);
                }
            }
        }
        return result;
    }

    @Override
    public final List<IOedtAssemblyFile> getInterfaces()
    {
        List<IOedtAssemblyFile> result = new LinkedList<IOedtAssemblyFile>();
        for (IOedtAssemblyLibrary assemblyLibrary : this.fAssemblyProject.getChildren())
        {
            for (IOedtAssemblyPackage assemblyPackage : assemblyLibrary.getChildren())
            {
                for (IOedtAssemblyFile assemblyFile : assemblyPackage.getChildren())
                {
                    if (!assemblyFile.isInterface())
                        continue;
                    result.add(assemblyFile);
                }
            }
        }
        return result;
    }

    @Override
    public final IOedtAssemblyFile getProgressLangObject()
    {
        // These well-known types are resolved by fixed qualified names through findClass and are
        // null when no library of the project holds them.
        return this.findClass("Progress.Lang.Object");
    }

    @Override
    public final IOedtAssemblyFile getProgressLangEnum()
    {
        return this.findClass("Progress.Lang.Enum");
    }

    @Override
    public final IOedtAssemblyFile getProgressLangFlagsEnum()
    {
        return this.findClass("Progress.Lang.FlagsEnum");
    }

    @Override
    public final IOedtAssemblyFile getSystemArray()
    {
        return this.findClass("System.Array");
    }
}
