/*
 * A buffer member that also exposes a table name string.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtBuffer extends IOedtMember {

	public String getTableName();
}
