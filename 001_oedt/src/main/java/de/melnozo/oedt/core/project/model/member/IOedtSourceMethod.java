package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

/**
 * Method body with nested members and a datatype.
 */
public interface IOedtSourceMethod extends IOedtSourceMemberContainer, IOedtDatatypeOwner {

}
