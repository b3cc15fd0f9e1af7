/*
 * Holds what a proclib file refers to, in the same form as OedtAssemblyFileReference: an optional
 * superclass and lists of class, interface and using references. The lists start as the shared
 * empty list and the setters swap in new ones, so the getters never return null lists, while the
 * superclass stays null until set.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFileReference;

import java.util.Collections;
import java.util.List;

public class OedtProclibFileReference implements IOedtProclibFileReference {

    private IOedtProclibFile fSuperClass;
    private List<IOedtProclibFile> fClasses;
    private List<IOedtProclibFile> fInterfaces;
    private List<IOedtProclibElement> fUsings;

    public OedtProclibFileReference() {
        // These immutable empty lists stay in place until a setter receives a non-empty list.
        fClasses = Collections.emptyList();
        fInterfaces = Collections.emptyList();
        fUsings = Collections.emptyList();
    }

    @Override
    public final IOedtProclibFile getSuperClass() {
        return fSuperClass;
    }

    @Override
    public final List<IOedtProclibFile> getClassReferences() {
        return fClasses;
    }

    @Override
    public final List<IOedtProclibFile> getInterfaceReferences() {
        return fInterfaces;
    }

    @Override
    public final List<IOedtProclibElement> getUsingReferences() {
        return fUsings;
    }

    public final void setSuperClass(IOedtProclibFile superClass) {
        fSuperClass = superClass;
    }

    public final void setClassReferences(List<IOedtProclibFile> classes) {
        // Empty input is replaced by the shared immutable empty list, while a non-empty list is
        // stored as given and not copied; a null argument throws NullPointerException.
        fClasses = classes.isEmpty() ? Collections.emptyList() : classes;
    }

    public final void setInterfaceReferences(List<IOedtProclibFile> interfaces) {
        fInterfaces = interfaces.isEmpty() ? Collections.emptyList() : interfaces;
    }

    public final void setUsingReferences(List<IOedtProclibElement> usings) {
        fUsings = usings.isEmpty() ? Collections.emptyList() : usings;
    }

}
