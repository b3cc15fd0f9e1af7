package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

/**
 * An assembly library of a project. Packages are held in a concurrent map keyed by their
 * lowercased name.
 */
public class OedtAssemblyLibrary extends AbstractOedtAssemblyElement implements IOedtAssemblyLibrary {
    private final Map<String, IOedtAssemblyPackage> fPackages;

    /**
     * Constructor
     */
    public OedtAssemblyLibrary(final String name, final IOedtAssemblyProject parent) {
        super(name, parent);

        fPackages = new ConcurrentHashMap<String, IOedtAssemblyPackage>();
    }

    @Override
    public final String getSignature() {
        // The signature shows the current package count, so it changes as packages are added or
        // removed. For example, "Lib [3]".
        return getName() + " [" + fPackages.size() + "]";
    }

    @Override
    public final String getImage() {
        return "images/model/assembly.png";
    }

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_LIBRARY;
    }

    @Override
    public final OedtAssemblyProject getParent() {
        return (OedtAssemblyProject) super.getParent();
    }

    @Override
    public final Collection<IOedtAssemblyPackage> getChildren() {
        return fPackages.values();
    }

    @Override
    public final boolean isOpenEdgeLibrary() {
        // The search name is lowercased, so any casing of "OpenEdge" marks the OpenEdge library.
        // Packages and files below it inherit this flag.
        return this.getSearchName().equals("openedge");
    }

    public boolean hasChildren() {
        return !fPackages.isEmpty();
    }

    @Override
    public final IProject getResource() {
        return getParent().getResource();
    }

    /**
     * This method returns the {@link OedtAssemblyPackage} identified by a name, or <code>null</code>.
     * 
     * @param packageName The package name
     * @return {@link OedtAssemblyPackage}
     */
    @Override
    public final OedtAssemblyPackage getPackage(final String packageName) {
        // Lowercased to match the keys written by createPackage.
        final String packageSearchName = OedtString.toLowerCase(packageName);

        return (OedtAssemblyPackage) fPackages.get(packageSearchName);
    }

    /**
     * This method creates a new {@link OedtAssemblyPackage} identified by a name.<br>
     * If there exist already a package with the same name, the existing package will be returned.
     * 
     * @param packageName The package name
     * @return {@link OedtAssemblyPackage}
     */
    public final OedtAssemblyPackage createPackage(final String packageName) {
        // Names that differ only in case resolve to the same package. The casing of the first name
        // used is kept.
        IOedtAssemblyPackage assemblyPackage = this.getPackage(packageName);
        if (assemblyPackage == null) {
            assemblyPackage = new OedtAssemblyPackage(packageName, this);
            fPackages.put(assemblyPackage.getSearchName(), assemblyPackage);
        }

        return (OedtAssemblyPackage) assemblyPackage;
    }

    /**
     * This method removes an {@link OedtAssemblyPackage}.
     * 
     * @param packageName The package name
     * @return {@link OedtAssemblyPackage}
     */
    public final OedtAssemblyPackage removePackage(final String packageName) {
        final String packageSearchName = OedtString.toLowerCase(packageName);

        // Returns null if no package has this name.
        return (OedtAssemblyPackage) fPackages.remove(packageSearchName);
    }
}
