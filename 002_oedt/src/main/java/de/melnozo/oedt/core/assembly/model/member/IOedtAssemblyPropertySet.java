package de.melnozo.oedt.core.assembly.model.member;

import java.util.Collection;

/**
 * The interface each assembly propertyset implements.
 */
public interface IOedtAssemblyPropertySet extends IOedtAssemblyMember
{
    /**
     * Returns the property this set member belongs to.
     * @return parent property
     */
    @Override
    public IOedtAssemblyProperty getParent();

    /**
     * Returns the list of all parameters.
     * @return list of all parameters
     */
    public Collection<IOedtAssemblyParameter> getChildren();
}
