/*
 * Source member that refers to a run file, plus a handle name string.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

public interface IOedtSourceRunStmt extends IOedtSourceMember {

    public IOedtSourceFile getRunFile();

    public String getHandleName();
}
