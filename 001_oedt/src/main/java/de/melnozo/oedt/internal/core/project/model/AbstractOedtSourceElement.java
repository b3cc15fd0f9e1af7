/*
 * Base for model elements that wrap a workspace resource, fixing the name, a lower-cased search
 * name, the parent element and the resource at construction. The path methods all come from the
 * resource, and listener registration goes to the shared source model held by the plugin instead
 * of being stored on the element.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;

public abstract class AbstractOedtSourceElement extends PlatformObject implements IOedtSourceElement, IAdaptable {

    private final String fName;
    private final String fSearchName;
    private final IOedtElement fParent;
    private final IResource fResource;

    protected AbstractOedtSourceElement(String name, IOedtElement parent, IResource resource) {
        // Interning lets equal names across many elements share one String instance.
        fName = name.intern();
        fSearchName = OedtString.toLowerCase(name).intern();
        fParent = parent;
        fResource = resource;
    }


    //-     Getter/Setter     -//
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
    public String getPath() {
        return getFullPath().toString();
    }

    @Override
    public IPath getFullPath() {
        return fResource.getFullPath();
    }

    @Override
    public IPath getLocation() {
        return fResource.getLocation();
    }

    @Override
    public IResource getResource() {
        return fResource;
    }

    @Override
    public final OedtSourceModel getModel() {
        return (OedtSourceModel) OedtProjectPlugin.getDefault().getModel();
    }

    @Override
    public final void addListener(IOedtSourceElementListener listener) {
        getModel().addElementListener(this, listener);
    }

    @Override
    public final void removeListener(IOedtSourceElementListener listener) {
        getModel().removeElementListener(this, listener);
    }

    @Override
    public final String toString() {
        return getPath();
    }

}
