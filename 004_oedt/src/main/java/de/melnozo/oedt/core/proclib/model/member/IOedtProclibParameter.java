/*
 * Declares a proclib parameter member that owns a datatype and reports both its input/output kind
 * and its datatype name.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;
import de.melnozo.oedt.core.model.member.EOedtParameter;

public interface IOedtProclibParameter extends IOedtProclibMember,
		IOedtDatatypeOwner
{
	public EOedtParameter getInputOutput();
	public String getDatatypeName();
}
