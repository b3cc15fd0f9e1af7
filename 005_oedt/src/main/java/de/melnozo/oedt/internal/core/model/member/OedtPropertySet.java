/*
 * Member container with nothing of its own; an OedtProperty holds it as its setter part.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtPropertySet;

public class OedtPropertySet extends AbstractOedtMemberContainer implements IOedtPropertySet {

	private static final long serialVersionUID = 5569444511946710110L;

	public OedtPropertySet(String name) {
		super(name);
	}
}
