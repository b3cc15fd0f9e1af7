/*
 * Member that pairs its inherited name with a mutable definition string, which is null until
 * setDefinition is called.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtPreprocessor;

public class OedtPreprocessor extends AbstractOedtMember implements IOedtPreprocessor {

	private static final long serialVersionUID = -990054345747434013L;

	private String fDefinition;
	
	public OedtPreprocessor(String name) {
		super(name);
	}

	@Override
	public final String getDefinition() {
		return fDefinition;
	}

	public final void setDefinition(String definition) {
		this.fDefinition = definition;
	}
}
