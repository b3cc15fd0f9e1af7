/*
 * Immutable record of one file's location, whether it is a class, and its qualified and class
 * names; the package-private constructor means only this package creates instances.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.model.IOedtFileInfo;

import org.eclipse.core.runtime.IPath;

public class OedtFileInfo implements IOedtFileInfo {

    private final IPath fLocation;
    private final boolean fIsClass;
    private final String fQualifiedName;
    private final String fClassName;

    OedtFileInfo(IPath location, boolean isClass, String qualifiedName, String className) {
        fLocation = location;
        fIsClass = isClass;
        fQualifiedName = qualifiedName;
        fClassName = className;
    }

    public final IPath getLocation() {
        return fLocation;
    }

    public final boolean isClass() {
        return fIsClass;
    }

    public final String getQualifiedName() {
        return fQualifiedName;
    }

    public final String getClassName() {
        return fClassName;
    }

}
