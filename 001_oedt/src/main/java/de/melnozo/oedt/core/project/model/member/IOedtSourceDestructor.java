/*
 * Destructor kind: both a member container and a member set, adding no methods.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;

public interface IOedtSourceDestructor extends IOedtSourceMemberContainer, IOedtSourceMemberSet {

}
