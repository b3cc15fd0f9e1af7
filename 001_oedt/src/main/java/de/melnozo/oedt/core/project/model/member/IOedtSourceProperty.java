/*
 * Datatype-owning member that pairs a get accessor and a set accessor with flags for each.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

import java.util.Collection;

public interface IOedtSourceProperty extends IOedtSourceMember, IOedtDatatypeOwner {

    public IOedtSourcePropertyGet getPropertyGet();

    public IOedtSourcePropertySet getPropertySet();

    /**
     * The has flags sit beside the accessor getters, so callers can test for an accessor before
     * fetching it.
     */
    public boolean hasGet();

    public boolean hasSet();

    @Override
    public Collection<IOedtSourceMember> getChildren();
}
