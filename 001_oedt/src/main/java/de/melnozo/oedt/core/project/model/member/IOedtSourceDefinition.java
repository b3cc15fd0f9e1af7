/*
 * Source member that exposes a definition class element and a flag telling whether it is a super
 * class.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtSourceDefinition extends IOedtSourceMember {

    public IOedtElement getDefinitionClass();

    public boolean isSuperClass();
}
