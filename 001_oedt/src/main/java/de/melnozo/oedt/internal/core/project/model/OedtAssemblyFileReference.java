/*
 * Holds the files and elements an assembly file refers to: an optional superclass plus lists of
 * class, interface and using references. Each list starts as the shared empty list and is replaced
 * through its setter, so the getters never return null lists, while the superclass stays null
 * until set.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;

import java.util.Collections;
import java.util.List;

public class OedtAssemblyFileReference implements IOedtAssemblyFileReference {

    private IOedtAssemblyFile fSuperClass;
    private List<IOedtAssemblyFile> fClasses;
    private List<IOedtAssemblyFile> fInterfaces;
    private List<IOedtAssemblyElement> fUsings;

    public OedtAssemblyFileReference() {
        // Collections.emptyList is immutable, so callers must not add to a returned list while it
        // is empty.
        fClasses = Collections.emptyList();
        fInterfaces = Collections.emptyList();
        fUsings = Collections.emptyList();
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
        return fUsings;
    }

    public final void setSuperClass(IOedtAssemblyFile superClass) {
        // Null is allowed and means no superclass.
        fSuperClass = superClass;
    }

    public final void setClassReferences(List<IOedtAssemblyFile> classes) {
        // A null list throws NullPointerException here; a non-empty list is kept by reference, so
        // later changes by the caller show through the getter.
        fClasses = classes.isEmpty() ? Collections.emptyList() : classes;
    }

    public final void setInterfaceReferences(List<IOedtAssemblyFile> interfaces) {
        fInterfaces = interfaces.isEmpty() ? Collections.emptyList() : interfaces;
    }

    public final void setUsingReferences(List<IOedtAssemblyElement> usings) {
        fUsings = usings.isEmpty() ? Collections.emptyList() : usings;
    }

}
