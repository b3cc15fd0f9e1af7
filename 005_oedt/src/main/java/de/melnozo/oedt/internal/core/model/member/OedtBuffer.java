/*
 * Member that adds a mutable table name to the shared member attributes.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtBuffer;

public class OedtBuffer extends AbstractOedtMember implements IOedtBuffer {

	private static final long serialVersionUID = 7975953799007313436L;

	/**
	 * Null until setTableName is called; the constructor does not take it.
	 */
	private String fTableName;
	
	public OedtBuffer(String name) {
		super(name);
	}

	@Override
	public final String getTableName() {
		return fTableName;
	}

	public final void setTableName(String tableName) {
		this.fTableName = tableName;
	}
}
