/*
 * Member container with nothing of its own; an OedtProperty holds it as its getter part.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtPropertyGet;

public class OedtPropertyGet extends AbstractOedtMemberContainer implements IOedtPropertyGet {

	private static final long serialVersionUID = -5825740378791356158L;

	public OedtPropertyGet(String name) {
		super(name);
	}
}
