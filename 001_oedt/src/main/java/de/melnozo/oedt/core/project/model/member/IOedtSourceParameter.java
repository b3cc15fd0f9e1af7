/*
 * Source member and datatype owner for a parameter, with an input/output kind and an optional
 * table element.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;

public interface IOedtSourceParameter extends IOedtSourceMember, IOedtDatatypeOwner {

    public EOedtParameter getInputOutput();

    public IOedtElement getTable();

    /**
     * Gives the datatype as a name string, alongside what the datatype owner contract provides.
     */
    public String getDatatypeName();

    /**
     * Flags whether the parameter declares an initial value.
     */
    public boolean hasInitial();
}
