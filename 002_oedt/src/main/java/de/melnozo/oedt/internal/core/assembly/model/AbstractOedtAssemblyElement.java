/*
 * Base for named assembly elements. It keeps a display name, a lower-cased copy of that name for
 * lookups, and a parent, all fixed at construction. It reaches the owning model through the
 * plugin's shared instance rather than through the parent chain.
 */
package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

public abstract class AbstractOedtAssemblyElement extends PlatformObject implements IOedtAssemblyElement, IAdaptable {
    private final String fName;
    private final String fSearchName;
    private final IOedtElement fParent;

    /**
     * Constructor
     */
    public AbstractOedtAssemblyElement(final String name, final IOedtElement parent) {
        fName = name;
        // The lower-cased copy is made once here, and the containers in this package key their
        // maps by it, so lookups by name ignore case.
        fSearchName = OedtString.toLowerCase(name);
        fParent = parent;
    }

    @Override
    public final String getName() {
        return fName;
    }

    @Override
    public final String getSearchName() {
        return fSearchName;
    }

    @Override
    public IOedtElement getParent() {
        return fParent;
    }

    @Override
    public final OedtAssemblyModel getModel() {
        // The cast expects the plugin's model to be an OedtAssemblyModel; any other implementation
        // fails here with a ClassCastException.
        return (OedtAssemblyModel) OedtAssemblyPlugin.getDefault().getModel();
    }
}
