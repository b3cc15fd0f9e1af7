package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;
import de.melnozo.oedt.core.model.member.EOedtParameter;

/**
 * The interface each assembly parameter implements.
 */
public interface IOedtAssemblyParameter extends IOedtAssemblyMember, IOedtDatatypeOwner
{
    /**
     * Returns NONE for a normal parameter and INPUT/OUTPUT for an input/output parameter.
     * @return NONE, INPUT or OUTPUT
     */
    public EOedtParameter getInputOutput();

    /**
     * Returns the name of the datatype of the parameter.
     * @return name of datatype of parameter
     */
    public String getDatatypeName();
}
