/*
 * Member adding one mutable handle name, null until setHandleName is called; the base class keeps
 * the constructor's name separately.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtRunStmt;

public class OedtRunStmt extends AbstractOedtMember implements IOedtRunStmt {

	private static final long serialVersionUID = 2321558354874100168L;

	private String fHandleName;
	
	public OedtRunStmt(String name) {
		super(name);
	}

	@Override
	public final String getHandleName() {
		return fHandleName;
	}

	public final void setHandleName(String handleName) {
		this.fHandleName = handleName;
	}
}
