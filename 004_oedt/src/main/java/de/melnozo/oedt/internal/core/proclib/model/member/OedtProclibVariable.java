package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibVariable;

/**
 * Class represents a Variable
 */
public class OedtProclibVariable extends AbstractOedtProclibMember implements IOedtProclibVariable {
	/**
	 * UNKNOWN marks a datatype not yet resolved from fDatatypeName.
	 */
	private IOedtElement fDatatype = EOedtDatatype.UNKNOWN;
	private String fDatatypeName;
	private int fExtent;
	
	/**
	 * Creates a Variable with given name and parent
	 * @param name  the name of this variable
	 * @param parent  the parent
	 */
	public OedtProclibVariable(final String name, final IOedtElement parent) {
		super(name, parent);
	}
	
	@Override
	public final String getSignature() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append(getName()).append(" : "); //$NON-NLS-1$
		// Built-in datatype names are shown lowercased, while other names keep their declared
		// spelling.
		if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN)
			sb.append(fDatatypeName);
		else
			sb.append(OedtString.toLowerCase(fDatatypeName));
		
		// fExtent defaults to 0, which adds no brackets. -1 gives "[]" and 4 gives "[4]".
		if (getExtent() != 0)
			sb.append("[").append(getExtent() != -1 ? getExtent() : "").append("]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		return sb.toString();
	}
	
	@Override
	public final String getImage() {
		return getImage(getAccess(), "images/member/variable"); //$NON-NLS-1$
	}
	
	@Override
	public final EOedtElement getType() {
		return EOedtElement.PROCLIB_VARIABLE;
	}
	
	@Override
	public final IOedtElement getDatatype() {
		// Resolved lazily through the provider. If the result is still UNKNOWN, every later call
		// looks it up again.
		if (fDatatype == EOedtDatatype.UNKNOWN)
			fDatatype = getProvider().getDatatype(fDatatypeName);
		return fDatatype;
	}
	
	@Override
	public final int getExtent() {
		return fExtent;
	}
	
	/**
	 * Sets the extent of this variable to given amount
	 * @param extent  the extent to set
	 */
	public final void setExtent(final int extent) {
		fExtent = extent;
	}
	
	/**
	 * Sets the datatype name
	 * @param datatypeName  the datatype name to set
	 */
	public final void setDatatypeName(final String datatypeName) {
		fDatatypeName = datatypeName;
	}
}
