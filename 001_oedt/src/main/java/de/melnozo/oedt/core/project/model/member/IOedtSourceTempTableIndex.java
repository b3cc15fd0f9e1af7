/*
 * Index member that exposes primary and unique flags.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourceTempTableIndex extends IOedtSourceMember {

    public boolean isPrimary();

    public boolean isUnique();
}
