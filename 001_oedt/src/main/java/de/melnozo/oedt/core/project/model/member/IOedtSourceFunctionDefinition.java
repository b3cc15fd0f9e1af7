/*
 * Member container and datatype owner that also exposes a handle name string.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

public interface IOedtSourceFunctionDefinition extends IOedtSourceMemberContainer, IOedtDatatypeOwner {

    public String getHandleName();
}
