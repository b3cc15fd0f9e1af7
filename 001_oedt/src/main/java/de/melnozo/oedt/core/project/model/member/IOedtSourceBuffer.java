/*
 * Source member that exposes a table element together with that table's name as a plain string.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtSourceBuffer extends IOedtSourceMember {

    public IOedtElement getTable();

    public String getTableName();
}
