/*
 * A member that lists the names of interfaces as strings.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtInterfaceDefinition extends IOedtMember {
	
	public List<String> getInterfaces();
}
