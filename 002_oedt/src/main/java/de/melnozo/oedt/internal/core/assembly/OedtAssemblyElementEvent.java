package de.melnozo.oedt.internal.core.assembly;

import de.melnozo.oedt.core.assembly.EOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;

/**
 * The class which implements IOedtAssemblyElementEvent.
 */
public class OedtAssemblyElementEvent implements IOedtAssemblyElementEvent
{
    /** The element affected */
    private final IOedtAssemblyElement fElement;
    /** The type of event from element */
    private final EOedtAssemblyElementEvent fType;

    /**
     * Constructor
     * @param element - changed element
     * @param type - event type
     */
    public OedtAssemblyElementEvent(IOedtAssemblyElement element, EOedtAssemblyElementEvent type)
    {
        // Both values are stored as given and never change afterwards; a null element or type is
        // not rejected here.
        this.fElement = element;
        this.fType = type;
    }

    @Override
    public final IOedtAssemblyElement getElement()
    {
        return this.fElement;
    }

    @Override
    public final EOedtAssemblyElementEvent getType()
    {
        return this.fType;
    }
}
