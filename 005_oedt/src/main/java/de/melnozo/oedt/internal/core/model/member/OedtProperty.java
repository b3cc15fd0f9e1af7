/*
 * Plain member, not a container, with optional getter and setter parts, each an OedtPropertyGet or
 * OedtPropertySet container with its own child lists. It also has a datatype, an extent and three
 * modifier flags. Both parts start null, so getPropertyGet or getPropertySet returns null when
 * that part was never set.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtProperty;

public class OedtProperty extends AbstractOedtMember implements IOedtProperty {

	private static final long serialVersionUID = 2386611536312610331L;

	/**
	 * Stored by reference; each part carries its own name and attributes, separate from this
	 * property's.
	 */
	private OedtPropertyGet fPropertyGet;
	private OedtPropertySet fPropertySet;
	private String fDatatype;
	private int fExtent;
	private boolean fIsFinal;
	private boolean fIsAbstract;
	private boolean fIsOverride;

	public OedtProperty(String name) {
		super(name);
	}

	@Override
	public final OedtPropertyGet getPropertyGet() {
		return fPropertyGet;
	}

	@Override
	public final OedtPropertySet getPropertySet() {
		return fPropertySet;
	}

	@Override
	public final String getDatatype() {
		return fDatatype;
	}

	@Override
	public final int getExtent() {
		return fExtent;
	}

	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	@Override
	public final boolean isOverride() {
		return fIsOverride;
	}

	/**
	 * Replaces any previous getter part; passing null removes it.
	 */
	public final void setPropertyGet(OedtPropertyGet propertyGet) {
		this.fPropertyGet = propertyGet;
	}

	public final void setPropertySet(OedtPropertySet propertySet) {
		this.fPropertySet = propertySet;
	}

	public final void setDatatype(String datatype) {
		this.fDatatype = datatype;
	}

	public final void setExtent(int extent) {
		this.fExtent = extent;
	}

	public final void setIsFinal(boolean isFinal) {
		this.fIsFinal = isFinal;
	}

	public final void setIsAbstract(boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}

	public final void setIsOverride(boolean isOverride) {
		this.fIsOverride = isOverride;
	}
}
