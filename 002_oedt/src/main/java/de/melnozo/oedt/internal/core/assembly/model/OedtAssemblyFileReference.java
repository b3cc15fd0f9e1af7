package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Resolved references of one assembly file. The lists are replaced as a whole and never changed in
 * place.
 */
public class OedtAssemblyFileReference implements IOedtAssemblyFileReference {
    /**
     * Null when no superclass is set.
     */
    private IOedtAssemblyFile fSuperClass;
    private List<IOedtAssemblyFile> fClasses;
    private List<IOedtAssemblyFile> fInterfaces;

    /**
     * Constructor
     */
    public OedtAssemblyFileReference() {
        fClasses = Collections.emptyList();
        fInterfaces = Collections.emptyList();
    }

    @Override
    public final IOedtAssemblyFile getSuperClass() {
        return fSuperClass;
    }

    @Override
    public final List<IOedtAssemblyFile> getClassReferences() {
        return fClasses;
    }

    @Override
    public final List<IOedtAssemblyFile> getInterfaceReferences() {
        return fInterfaces;
    }

    @Override
    public final List<IOedtAssemblyElement> getUsingReferences() {
        // Always empty for assembly files.
        return Collections.emptyList();
    }

    /**
     * This method sets the Superclass of an {@link IOedtAssemblyFileReference}
     * 
     * @param superClass The {@link IOedtAssemblyFile}
     */
    public final void setSuperClass(final IOedtAssemblyFile superClass) {
        fSuperClass = superClass;
    }

    /**
     * This method sets the Classes of an {@link IOedtAssemblyFileReference}
     * 
     * @param classes The {@link Set} of {@link IOedtAssemblyFile}
     */
    public final void setClassReferences(final Set<IOedtAssemblyFile> classes) {
        // The argument must not be null. The list follows the set's iteration order. An empty set
        // gives the shared immutable empty list, so callers must not modify returned lists.
        fClasses = classes.isEmpty() ? Collections.<IOedtAssemblyFile> emptyList() : new ArrayList<IOedtAssemblyFile>(classes);
    }

    /**
     * This method sets the Interfaces of an {@link IOedtAssemblyFileReference}
     * 
     * @param interfaces The {@link Set} of {@link IOedtAssemblyFile}
     */
    public final void setInterfaceReferences(final Set<IOedtAssemblyFile> interfaces) {
        fInterfaces = interfaces.isEmpty() ? Collections.<IOedtAssemblyFile> emptyList() : new ArrayList<IOedtAssemblyFile>(interfaces);
    }
}
