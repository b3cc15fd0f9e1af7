package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

/**
 * The interface each assembly variable implements.
 */
public interface IOedtAssemblyVariable extends IOedtAssemblyMember, IOedtDatatypeOwner
{
    /**
     * Returns the name of the datatype of the variable.
     * @return name of datatype of variable
     */
    public String getDatatypeName();
}
