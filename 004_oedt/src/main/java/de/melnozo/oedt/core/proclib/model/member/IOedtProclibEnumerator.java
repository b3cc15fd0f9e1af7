/*
 * Declares a proclib enumerator member that also owns a datatype.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

public interface IOedtProclibEnumerator extends IOedtProclibMember,
		IOedtDatatypeOwner
{
}
