package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

import java.util.Collection;

/**
 * The interface each assembly property implements.
 */
public interface IOedtAssemblyProperty extends IOedtAssemblyMember, IOedtDatatypeOwner
{
    /**
     * Returns the get property of this property.
     * @return get property
     */
    public IOedtAssemblyPropertyGet getPropertyGet();

    /**
     * Returns the set property of this property.
     * @return set property
     */
    public IOedtAssemblyPropertySet getPropertySet();

    /**
     * Returns true if this property implements the get member.
     * @return true if it is a get property
     */
    public boolean hasGet();

    /**
     * Returns true if this property implements the set member.
     * @return true if it is a set property
     */
    public boolean hasSet();

    /**
     * Returns the name of the datatype of the property.
     * @return name of datatype of property
     */
    public String getDatatypeName();

    /**
     * Returns the list of the propertyGet and propertySet.
     * @return list of propertyGet and propertySet
     */
    public Collection<IOedtAssemblyMember> getChildren();
}
