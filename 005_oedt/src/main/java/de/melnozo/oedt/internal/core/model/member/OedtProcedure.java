/*
 * Member container with no fields of its own; parameters, variables and other children go in the
 * inherited lists.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtProcedure;

public class OedtProcedure extends AbstractOedtMemberContainer implements IOedtProcedure {

	private static final long serialVersionUID = 2071246605639082784L;
	
	public OedtProcedure(String name) {
		super(name);
	}
}
