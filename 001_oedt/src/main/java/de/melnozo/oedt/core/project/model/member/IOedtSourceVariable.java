/*
 * Datatype-owning member with an optional table element and a catch-variable flag.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;
import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtSourceVariable extends IOedtSourceMember, IOedtDatatypeOwner {

    public IOedtElement getTable();

    public boolean isCatchVariable();
}
