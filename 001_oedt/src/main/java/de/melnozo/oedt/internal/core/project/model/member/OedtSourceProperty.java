/*
 * Represents a property declared in a class source: datatype name, extent, abstract and override
 * flags, and optional get and set accessor members. The accessors are exposed as the property's
 * children, so a tree shows up to two nodes beneath it. The datatype is resolved through the
 * provider on first request and cached, while the display signature uses the raw datatype name.
 * Unlike the parameter copy, the property copy resets the datatype to UNKNOWN so it is resolved
 * again on demand. The accessor objects themselves are shared with the source.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePropertyGet;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OedtSourceProperty 
	extends AbstractOedtSourceMember 
	implements IOedtSourceProperty {

	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	private IOedtSourcePropertyGet fPropertyGet;
	private IOedtSourcePropertySet fPropertySet;
	/**
	 * UNKNOWN marks "not yet resolved"; getDatatype keeps asking the provider while the value
	 * stays UNKNOWN.
	 */
	private IOedtElement fDatatype;
	private String fDatatypeName;
	/**
	 * 0 means no array, -1 an array without a size, and other values the size.
	 */
	private int fExtent;
	private boolean fIsAbstract;
	private boolean fIsOverride;
	
	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourceProperty(String name, IOedtElement parent, int parentListID) {
		super(name, parent, parentListID);
		fDatatype = EOedtDatatype.UNKNOWN;
	}

	public OedtSourceProperty(String name, IOedtElement parent, OedtSourceProperty sourceProperty) {
		super(name, parent, sourceProperty);
		
		// The accessors are shared, not copied, so they keep whatever parent property they were
		// constructed with.
		fPropertyGet = sourceProperty.fPropertyGet;
		fPropertySet = sourceProperty.fPropertySet;
		// The cached resolution is deliberately not copied; the copy performs its own lookup on
		// the first getDatatype call.
		fDatatype = EOedtDatatype.UNKNOWN;
		fDatatypeName = sourceProperty.fDatatypeName;
		fExtent = sourceProperty.fExtent;
		fIsAbstract = sourceProperty.fIsAbstract;
		fIsOverride = sourceProperty.fIsOverride;
	}

	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		StringBuilder sb = new StringBuilder();
		
		// property name
		sb.append(getName());
		
		sb.append(" : ");
		
		// datatype name
		if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
			sb.append(fDatatypeName);
		}
		else {
			sb.append(OedtString.toLowerCase(fDatatypeName));
		}
		
		// array notation if array
		if (getExtent() != 0) {
			sb.append("[");
			if (getExtent() != -1) {
				sb.append(getExtent());
			}
			sb.append("]");
		}

		return sb.toString();
	}
	
	@Override
	public final String getImage() {
		// The inherited helper chooses the icon from the access level and this base path.
		return getImage(getAccess(), "images/member/property");
	}

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_PROPERTY;
	}

	@Override
	public final Collection<IOedtSourceMember> getChildren() {
		// A new list is built on every call, with get always before set. Changing the returned
		// list does not affect the property.
		List<IOedtSourceMember> childs = new ArrayList<IOedtSourceMember>(2);
		if (fPropertyGet != null) {
			childs.add(fPropertyGet);
		}
		if (fPropertySet != null) {
			childs.add(fPropertySet);
		}
		return childs;
	}
	
	@Override
	public final boolean hasChildren() {
		// Agrees with getChildren: true exactly when that list would be non-empty.
		if (fPropertyGet == null && fPropertySet == null) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	@Override
	public final boolean isOverride() {
		return fIsOverride;
	}

	@Override
	public final IOedtSourcePropertyGet getPropertyGet() {
		return fPropertyGet;
	}

	@Override
	public final IOedtSourcePropertySet getPropertySet() {
		return fPropertySet;
	}

	@Override
	public final boolean hasGet() {
		if (fPropertyGet != null) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean hasSet() {
		if (fPropertySet != null) {
			return true;
		}
		return false;
	}

	@Override
	public final int getExtent() {
		return fExtent;
	}

	@Override
	public final IOedtElement getDatatype() {
		if (fDatatype == EOedtDatatype.UNKNOWN) {
			// Resolution goes through the provider with the file, this property and the raw name;
			// a result of UNKNOWN means the lookup is retried on the next call.
			fDatatype = getProvider().getDatatype(getFile(), this, fDatatypeName);
		}
		return fDatatype;
	}

	///////////////////////////////////////////////////////////
	// SETTER
	///////////////////////////////////////////////////////////

	public final void setIsAbstract(boolean isAbstract) {
		fIsAbstract = isAbstract;
	}

	public final void setIsOverride(boolean isOverride) {
		fIsOverride = isOverride;
	}
	
	public final void setPropertyGet(IOedtSourcePropertyGet propertyGet) {
		fPropertyGet = propertyGet;
	}

	public final void setPropertySet(IOedtSourcePropertySet propertySet) {
		fPropertySet = propertySet;
	}
	
	public final void setExtent(int extent) {
		fExtent = extent;
	}
	
	public final void setDatatypeName(String datatypeName) {
		fDatatypeName = datatypeName;
	}
	
	public final String getDatatypeName() {
		return fDatatypeName;
	}

}
