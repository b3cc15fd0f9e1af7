/*
 * Marker interface: a member container kind that declares no methods of its own.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourceConstructor extends IOedtSourceMemberContainer {

}
