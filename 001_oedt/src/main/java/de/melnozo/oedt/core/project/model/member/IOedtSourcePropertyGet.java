/*
 * Get accessor container whose getParent is narrowed to the owning property.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourcePropertyGet extends IOedtSourceMemberContainer {

    @Override
    public IOedtSourceProperty getParent();
}
