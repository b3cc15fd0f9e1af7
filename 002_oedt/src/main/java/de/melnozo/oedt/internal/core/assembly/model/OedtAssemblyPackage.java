package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

/**
 * A package inside a library. Files are held in a concurrent map keyed by their lowercased name.
 */
public class OedtAssemblyPackage extends AbstractOedtAssemblyElement implements IOedtAssemblyPackage {
    private final Map<String, IOedtAssemblyFile> fFiles;

    /**
     * Constructor
     */
    public OedtAssemblyPackage(final String name, final IOedtAssemblyLibrary parent) {
        super(name, parent);

        fFiles = new ConcurrentHashMap<String, IOedtAssemblyFile>();
    }

    @Override
    public final String getSignature() {
        // The qualified name equals the plain name here. For example, "Progress.Lang [5]".
        return getQualifiedName() + " [" + fFiles.size() + "]";
    }

    @Override
    public final String getImage() {
        return "images/model/package.png";
    }

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_PACKAGE;
    }

    @Override
    public final OedtAssemblyLibrary getParent() {
        return (OedtAssemblyLibrary) super.getParent();
    }

    @Override
    public final Collection<IOedtAssemblyFile> getChildren() {
        return fFiles.values();
    }

    public final boolean hasChildren() {
        return !fFiles.isEmpty();
    }

    @Override
    public final String getPath() {
        // The path uses the project name, not the library name. Packages with the same name in two
        // libraries of one project therefore share a path.
        return getProject().getName() + "/" + getName();
    }

    @Override
    public final String getQualifiedName() {
        return getName();
    }

    @Override
    public final String getQualifiedUsingName(final boolean useWildCard) {
        // useWildCard is ignored, and the result always ends in ".*". For example,
        // "Progress.Lang.*".
        return getQualifiedName() + ".*";
    }

    @Override
    public final boolean isOpenEdgeLibrary() {
        return getParent().isOpenEdgeLibrary();
    }

    /**
     * This method returns the {@link OedtAssemblyFile} identified by a name, or <code>null</code>.
     * 
     * @param fileName The file name
     * @return {@link OedtAssemblyFile}
     */
    @Override
    public final OedtAssemblyFile getFile(final String fileName) {
        return (OedtAssemblyFile) fFiles.get(OedtString.toLowerCase(fileName));
    }

    @Override
    public final IOedtAssemblyProject getProject() {
        // The parent chain runs package to library to project.
        return getParent().getParent();
    }

    @Override
    public final IProject getResource() {
        return getProject().getResource();
    }

    /**
     * This method creates a new {@link OedtAssemblyFile} identified by a name.<br>
     * If there exist already a file with the same name, the existing file will be returned.
     * 
     * @param fileName The file name
     * @return {@link OedtAssemblyFile}
     */
    public final OedtAssemblyFile createFile(final String fileName) {
        // Names that differ only in case resolve to the same file. The casing of the first name
        // used is kept.
        IOedtAssemblyFile assemblyFile = this.getFile(fileName);
        if (assemblyFile == null) {
            assemblyFile = new OedtAssemblyFile(fileName, this);
            fFiles.put(assemblyFile.getSearchName(), assemblyFile);
        }

        return (OedtAssemblyFile) assemblyFile;
    }

    /**
     * This method removes an {@link OedtAssemblyFile}.
     * 
     * @param fileName The file name
     * @return {@link OedtAssemblyFile}
     */
    public final OedtAssemblyFile removeFile(final String fileName) {
        // Returns null if no file has this name.
        return (OedtAssemblyFile) fFiles.remove(OedtString.toLowerCase(fileName));
    }
}
