/*
 * Models an enumeration value whose datatype is the enclosing proclib file. The signature has the
 * form "name : " followed by that file's signature, and the extent is always 0.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibEnumerator;

/**
 * This is the implementation class for the
 * {@link IOedtProclibEnumerator} interface.
 */
public class OedtProclibEnumerator
		extends AbstractOedtProclibMember
		implements IOedtProclibEnumerator
{

	private final IOedtProclibFile fDatatype;

	public OedtProclibEnumerator(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);

		// getFile walks up the parent chain until it reaches a PROCLIB_FILE element. The parent
		// must therefore be non-null and lead to such a file, or construction throws a
		// NullPointerException.
		fDatatype = getFile();
	}

	@Override
	public final String getSignature()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append(" : ");
		sb.append(fDatatype.getSignature());
		return sb.toString();
	}

	@Override
	public final String getImage()
	{
		return "images/member/enum_pub.png";
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_ENUMERATOR;
	}

	@Override
	public final IOedtElement getDatatype()
	{
		return fDatatype;
	}

	@Override
	public final int getExtent()
	{
		return 0;
	}

}
