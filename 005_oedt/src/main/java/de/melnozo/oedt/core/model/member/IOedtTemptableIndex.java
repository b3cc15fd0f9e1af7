/*
 * An index member that lists field names and carries primary and unique flags.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtTemptableIndex extends IOedtMember {
	
	public List<String> getFields();
	
	public boolean isPrimary();
	
	public boolean isUnique();
	
}
