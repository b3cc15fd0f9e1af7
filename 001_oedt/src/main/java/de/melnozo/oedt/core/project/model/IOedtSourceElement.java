/*
 * Common contract for elements of the source model: workspace path forms, the backing resource,
 * the owning model, and registration of listeners for element events.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IOedtSourceElement extends IOedtElement
{
    public String getPath();

    public IPath getFullPath();

    public IPath getLocation();

    public IResource getResource();

    public IOedtSourceModel getModel();

    /**
     * Returns an empty string unless an implementation overrides it, and the wildcard flag has no
     * effect here.
     */
    default String getQualifiedUsingName(final boolean useWildCard)
    {
        return "";
    }

    void addListener(IOedtSourceElementListener listener);

    void removeListener(IOedtSourceElementListener listener);
}
