/*
 * Member holding a list of interface names that starts empty and is returned live by
 * getInterfaces, so callers add entries to it directly; there is no setter to replace the list.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtInterfaceDefinition;

import java.util.ArrayList;
import java.util.List;

public class OedtInterfaceDefinition extends AbstractOedtMember implements IOedtInterfaceDefinition {

	private static final long serialVersionUID = 6304655578960627891L;

	private final List<String> fInterfaces;
	
	public OedtInterfaceDefinition(String name) {
		super(name);
		
		this.fInterfaces = new ArrayList<>();
	}

	@Override
	public final List<String> getInterfaces() {
		return fInterfaces;
	}
}
