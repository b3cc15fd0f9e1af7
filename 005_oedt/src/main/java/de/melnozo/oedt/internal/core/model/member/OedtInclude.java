/*
 * Member that adds one mutable string, the include parameter, which stays null until
 * setIncludeParameter is called; the base class keeps the constructor's name separately.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtInclude;

public class OedtInclude extends AbstractOedtMember implements IOedtInclude {

	private static final long serialVersionUID = 6897573772188437732L;
	
	private String fIncludeParameter;
	
	public OedtInclude(String name) {
		super(name);
	}
	
	@Override
	public final String getIncludeParameter() {
		return fIncludeParameter;
	}

	public final void setIncludeParameter(String includeParameter) {
		this.fIncludeParameter = includeParameter;
	}
}
