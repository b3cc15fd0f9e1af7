/*
 * Marker interface: a source member kind that adds nothing to IOedtSourceMember.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourceBlockLabel extends IOedtSourceMember {

}
