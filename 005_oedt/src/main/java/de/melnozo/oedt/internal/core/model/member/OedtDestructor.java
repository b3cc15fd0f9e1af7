/*
 * Member container that adds nothing; all state comes from the inherited name, attributes and
 * child lists.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtDestructor;

public class OedtDestructor extends AbstractOedtMemberContainer implements IOedtDestructor {

	private static final long serialVersionUID = 5484875197453096927L;
	
	public OedtDestructor(String name) {
		super(name);
	}
}
