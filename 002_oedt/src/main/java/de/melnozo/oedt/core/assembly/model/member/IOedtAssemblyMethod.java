package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

import java.util.Collection;

/**
 * The interface each assembly method implements. 
 */
public interface IOedtAssemblyMethod extends IOedtAssemblyMember, IOedtDatatypeOwner
{
    /**
     * Returns the name of the datatype of the method.
     * @return name of datatype of method
     */
    public String getDatatypeName();
    
    /**
     * Returns the list of all parameters.
     * @return list of all parameters
     */
    public Collection<IOedtAssemblyParameter> getChildren();
}
