/*
 * Source element for a call at a known position, whose children are set from outside and can be
 * checked as already computed.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

import java.util.Collection;

public interface IOedtSourceCallElement extends IOedtElement
{	

    void setChildren (final Collection<IOedtElement> children);

    boolean hasChildrenBeComputed();
    OedtMemberPosition getCallPosition();
}
