/*
 * Models a property's getter as a child member named "Get" whose parameter list drives both its
 * signature and its children. getSignature renders the name with each parameter's datatype and
 * array extent, getImage picks the getter icon for the current access level, and getReplacement
 * always yields an empty string. getChildren returns the live list itself, so any change made
 * through it also shows up in getSignature and hasChildren.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibPropertyGet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class represents an Getter for a Property
 */
public class OedtProclibPropertyGet extends AbstractOedtProclibMember implements IOedtProclibPropertyGet {
	/**
	 * Kept in insertion order, which is the order the parameters appear in the signature.
	 */
	private final List <IOedtProclibParameter> fParameters = new ArrayList <> ();
	
	/**
	 * Creates a Getter from given parent
	 * @param parent  the parent
	 */
	public OedtProclibPropertyGet(final IOedtProclibProperty parent) {
		super("Get", parent); //$NON-NLS-1$
	}
	
	@Override
	public final String getSignature() {
		// Without parameters the signature is just "Get", with no parentheses.
		if (fParameters.isEmpty())
			return getName();
		
		final StringBuilder sb = new StringBuilder();
		sb.append(getName()).append("("); //$NON-NLS-1$
		boolean first = true;
		for (final IOedtProclibParameter parameter : fParameters) {
			// The separator goes before every parameter except the first.
			if (!first)
				sb.append(", "); //$NON-NLS-1$
			// An unresolved datatype falls back to the type name as written.
			if (parameter.getDatatype() == EOedtDatatype.UNKNOWN)
				sb.append(parameter.getDatatypeName());
			else
				sb.append(parameter.getDatatype().getSignature());
			// Extent 0 adds no brackets, -1 adds "[]" and any other value n adds "[n]", so an
			// unknown type "Foo" with extent -1 renders as "Foo[]".
			if (parameter.getExtent() != 0)
				sb.append("[").append(parameter.getExtent() != -1 ? parameter.getExtent() : "").append("]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			first = false;
		}
		sb.append(")"); //$NON-NLS-1$
		
		return sb.toString();
	}
	
	@Override
	public final String getImage() {
		return getImage(getAccess(), "images/member/get"); //$NON-NLS-1$
	}
	
	@Override
	public final EOedtElement getType() {
		return EOedtElement.PROCLIB_PROPERTYGET;
	}
	
	@Override
	public final IOedtProclibProperty getParent() {
		return (IOedtProclibProperty)super.getParent();
	}
	
	@Override
	public final Collection <IOedtProclibParameter> getChildren() {
		return fParameters;
	}
	
	@Override
	public final boolean hasChildren() {
		return !fParameters.isEmpty();
	}
	
	@Override
	public final String getReplacement(final IOedtKeywordCase keywordCase) {
		return ""; //$NON-NLS-1$
	}
}
