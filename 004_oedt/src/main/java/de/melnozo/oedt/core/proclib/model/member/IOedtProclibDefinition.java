/*
 * Declares a proclib definition member that gives its definition class and whether it is a
 * superclass.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtProclibDefinition extends IOedtProclibMember
{
	public boolean isSuperClass();
	public IOedtElement getDefinitionClass();
}
