package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

/**
 * The interface each assembly enumerator implements.
 */
public interface IOedtAssemblyEnumerator extends IOedtAssemblyMember, IOedtDatatypeOwner
{
}
