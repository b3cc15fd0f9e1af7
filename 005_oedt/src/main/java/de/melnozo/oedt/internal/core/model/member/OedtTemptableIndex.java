/*
 * Member describing an index by a live list of field names, created empty and filled through
 * getFields, plus primary and unique flags that default to false.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtTemptableIndex;

import java.util.ArrayList;
import java.util.List;

public class OedtTemptableIndex extends AbstractOedtMember implements IOedtTemptableIndex {

	private static final long serialVersionUID = 412938008008558131L;

	/**
	 * Holds names as strings, not field objects; matching them to a table's fields is left to the
	 * caller.
	 */
	private final List<String> fFields;
	/**
	 * The two flags are independent; setting primary does not also set unique.
	 */
	private boolean fIsPrimary;
	private boolean fIsUnique;

	public OedtTemptableIndex(String name) {
		super(name);

		this.fFields = new ArrayList<>();
	}

	@Override
	public final List<String> getFields() {
		return fFields;
	}

	@Override
	public final boolean isPrimary() {
		return fIsPrimary;
	}

	@Override
	public final boolean isUnique() {
		return fIsUnique;
	}

	public final void setIsPrimary(boolean isPrimary) {
		this.fIsPrimary = isPrimary;
	}

	public final void setIsUnique(boolean isUnique) {
		this.fIsUnique = isUnique;
	}
}
