/*
 * Adapts model elements to the two types Eclipse requests from a selection: an IPropertySource for
 * the Properties view and an IResource for resource-based contributions. getAdapter and
 * getAdaptedResource both delegate to private helpers. getProperties picks a wrapper class by the
 * element's interface, while source elements are wrapped instead in the workbench's
 * ResourcePropertySource around their resource. An object that is not an IOedtElement, or that
 * matches no branch, yields null, which the adapter framework treats as not adaptable.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.ide.IContributorResourceAdapter2;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.ResourcePropertySource;

public class OedtElementAdapterFactory implements IAdapterFactory, IContributorResourceAdapter2 {

    /**
     * Returned by getAdapterList; getAdapter answers only these two types, so a new adapter type
     * must be added both here and there.
     */
    private static Class[] PROPERTIES = new Class[] { IPropertySource.class, IResource.class };

    /**
     * Get the resource of an element.
     *
     * @param adaptable {@link IAdaptable} element from a selection
     * @return {@link IResource} if adaptable is an IOedtElement, null otherwise
     */
    @Override
    public final IResource getAdaptedResource(final IAdaptable adaptable) {
        // An object that is not a model element gets null directly; for model elements getResource
        // decides, returning a resource only for source elements.
        if (adaptable instanceof IOedtElement) {
            return getResource((IOedtElement) adaptable);
        }
        return null;
    }

    /**
     * Resource mappings are not supported.
     *
     * @param adaptable {@link IAdaptable} element from a selection
     * @return null always
     */
    @Override
    public final ResourceMapping getAdaptedResourceMapping(final IAdaptable adaptable) {
        return null;
    }

    @Override
    public final <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType) {

        // The pattern match both tests and casts; a non-element object, or an element with no
        // matching wrapper or resource, falls through to the final null.
        if (adaptableObject instanceof final IOedtElement oedtElement) {
            if (IPropertySource.class.equals(adapterType)) {
                final IPropertySource property = getProperties(oedtElement);
                if (property != null) {
                    // The cast is checked against the requested class, which equals
                    // IPropertySource on this path, so it cannot fail.
                    return adapterType.cast(property);
                }
            }
            else if (IResource.class.equals(adapterType)) {
                final IResource resource = getResource(oedtElement);
                if (resource != null) {
                    return adapterType.cast(resource);
                }
            }
        }

        return null;
    }

    @Override
    public final Class<?>[] getAdapterList() {
        return PROPERTIES;
    }

    /**
     * @param oedtElement the {@link IOedtElement}
     *
     * @return An IPropertySource
     */
    private IPropertySource getProperties(final IOedtElement oedtElement) {
        if (oedtElement == null) {
            return null;
        }

        // Source elements are tested first, so a source element gets its resource's properties
        // even if it also implements one of the model interfaces below.
        if (!(oedtElement instanceof IOedtSourceElement)) {
            // The chain is ordered and the first matching interface wins. An element that
            // implements several, such as both a file and a member interface, gets the earlier
            // wrapper, so where a new type goes in this chain matters.
            if (oedtElement instanceof IOedtProclibFile) {
                return new OedtProclibFileProperties((IOedtProclibFile) oedtElement);
            }
            else if (oedtElement instanceof IOedtAssemblyFile) {
                return new OedtAssemblyClassProperties((IOedtAssemblyFile) oedtElement);
            }
            else if (oedtElement instanceof IOedtSourceMember) {
                return new OedtSourceMemberProperties((IOedtSourceMember) oedtElement);
            }
            else if (oedtElement instanceof IOedtProclibMember) {
                return new OedtProclibMemberProperties((IOedtProclibMember) oedtElement);
            }
            else if (oedtElement instanceof IOedtAssemblyMember) {
                return new OedtAssemblyMemberProperties((IOedtAssemblyMember) oedtElement);
            }
            else if (oedtElement instanceof IOedtDatabaseField) {
                return new OedtDatabaseFieldProperties((IOedtDatabaseField) oedtElement);
            }
            else if (oedtElement instanceof IOedtDatabaseIndex) {
                return new OedtDatabaseIndexProperties((IOedtDatabaseIndex) oedtElement);
            }
            else if (oedtElement instanceof IOedtDatabaseIndexField) {
                return new OedtDatabaseIndexFieldProperties((IOedtDatabaseIndexField) oedtElement);
            }
            else if (oedtElement instanceof IOedtDatabaseTable) {
                return new OedtDatabaseTableProperties((IOedtDatabaseTable) oedtElement);
            }
        }
        else {
            final IResource resource = ((IOedtSourceElement) oedtElement).getResource();
            // A source element without a resource gets no property source rather than an empty
            // one.
            if (resource != null) {
                return new ResourcePropertySource(resource);
            }
        }

        return null;
    }

    /**
     * @param oedtElement The {@link IOedtElement} which might have a corresponding resource.
     * @return {@link IResource} if {@link IOedtElement} represents an {@link IOedtSourceElement} else null.
     */
    private IResource getResource(final IOedtElement oedtElement) {
        if (oedtElement instanceof IOedtSourceElement) {
            return ((IOedtSourceElement) oedtElement).getResource();
        }
        return null;
    }

}
