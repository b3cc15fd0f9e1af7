/*
 * Member container with no fields of its own; it inherits the name, attributes and child lists
 * unchanged.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtConstructor;

public class OedtConstructor extends AbstractOedtMemberContainer implements IOedtConstructor {

	private static final long serialVersionUID = -9070011299547104599L;
	
	public OedtConstructor(String name) {
		super(name);
	}
}
