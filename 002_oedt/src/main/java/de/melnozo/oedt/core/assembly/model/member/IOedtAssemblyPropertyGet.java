package de.melnozo.oedt.core.assembly.model.member;

import java.util.Collection;

 /**
 * The interface each assembly propertyGet implements.
 */
public interface IOedtAssemblyPropertyGet extends IOedtAssemblyMember
{
    /**
     * Returns the property this get member belongs to.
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
