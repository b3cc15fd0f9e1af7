package de.melnozo.oedt.core.assembly.model.member;

import java.util.Collection;

/**
 * The interface each assembly constructor implements.
 */
public interface IOedtAssemblyConstructor extends IOedtAssemblyMember
{
    /**
     * Returns the list of all parameters.
     * @return list of all parameters
     */
    public Collection<IOedtAssemblyParameter> getChildren();
}
