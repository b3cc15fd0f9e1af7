/*
 * Member carrying one extra flag, isSuperClass, which unlike the inherited attributes is fixed at
 * construction and has no setter.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtDefinition;

public class OedtDefinition extends AbstractOedtMember implements IOedtDefinition {

	private static final long serialVersionUID = -9042864229905805495L;
	
	private final boolean fIsSuperClass;

	public OedtDefinition(String name, boolean isSuperClass) {
		super(name);
		
		this.fIsSuperClass = isSuperClass;
	}

	@Override
	public final boolean isSuperClass() {
		return fIsSuperClass;
	}
}
