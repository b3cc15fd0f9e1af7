/*
 * Declares the shared contract of every proclib member: access level, static, abstract, final and
 * override flags, documentation text, owning file, and replacement text chosen by keyword case.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;

public interface IOedtProclibMember extends IOedtElement
{
	public String getReplacement(IOedtKeywordCase keywordCase);
	public EOedtAccess getAccess();
	public String getOedtDoc();
	public boolean isStatic();
	public boolean isAbstract();
	public boolean isFinal();
	public boolean isOverride();
	public IOedtProclibFile getFile();
}
