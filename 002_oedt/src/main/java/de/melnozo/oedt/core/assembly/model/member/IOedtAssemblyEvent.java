package de.melnozo.oedt.core.assembly.model.member;

import java.util.Collection;

/**
 * The interface each assembly event implements.
 */
public interface IOedtAssemblyEvent extends IOedtAssemblyMember
{
    /**
     * Returns the list of all parameters.
     * @return list of all parameters
     */
    public Collection<IOedtAssemblyParameter> getChildren();
}
