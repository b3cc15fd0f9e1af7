/*
 * Represents an index of a database table as an ordered list of index fields. addField resolves
 * each column name against the parent table, so the table's fields must exist before the index is
 * filled. trimListToSize can then shrink the list once loading is done. getFields and getSignature
 * render the columns in insertion order.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Internal implementation of a database index
 */
public class OedtDatabaseIndex extends AbstractOedtDatabaseElement implements IOedtDatabaseIndex {

	/** System line separator */
	private static final String					NEWLINE		= System.getProperties().getProperty("line.separator");

	private boolean								fIsPrimary;
	private boolean								fIsUnique;
	private boolean								fIsActive;
	private String								fDescription;

	/**
	 * Kept in the order the fields were added, with room for 4 entries before growing. getChildren
	 * hands out this list itself, not a copy.
	 */
	private final List<IOedtDatabaseIndexField>	fIndexFields	= new ArrayList<IOedtDatabaseIndexField>(4);

	public OedtDatabaseIndex(final String name, final IOedtDatabaseTable parent) {
		super(name, parent);
	}

	@Override
	public final String getSignature() {
		return getName() + " " + getFields();
	}

	@Override
	public final String getImage() {
		return "images/member/index.png";
	}

	public final EOedtElement getType() {
		return EOedtElement.DATABASE_INDEX;
	}

	@Override
	public final OedtDatabaseTable getParent() {
		return (OedtDatabaseTable) super.getParent();
	}

	@Override
	public final Collection<IOedtDatabaseIndexField> getChildren() {
		return fIndexFields;
	}

	public final boolean hasChildren() {
		return !fIndexFields.isEmpty();
	}

	@Override
	public final boolean isPrimary() {
		return fIsPrimary;
	}

	@Override
	public final boolean isUnique() {
		return fIsUnique;
	}

	@Override
	public boolean isActive() {
		return fIsActive;
	}

	@Override
	public String getDescription() {
		return fDescription;
	}

	@Override
	public final String getFields() {
		final StringBuilder sb = new StringBuilder();

		sb.append("[");
		// The comma goes before every entry but the first, so fields a and b give [a,b] and an
		// empty index gives [].
		for (int i = 0; i < fIndexFields.size(); i++) {
			final IOedtDatabaseIndexField field = fIndexFields.get(i);

			if (i > 0) {
				sb.append(",");
			}
			sb.append(field.getName());
		}
		sb.append("]");

		return sb.toString();
	}

	@Override
	public final String getOedtDoc() {
		// Unlike the field documentation, no separator follows the last value; when a description
		// is present, a separator comes before it instead.
		final StringBuilder sb = new StringBuilder();

		sb.append("<b>Primary:</b>");
		sb.append(NEWLINE);
		sb.append(isPrimary());
		sb.append(NEWLINE);

		sb.append("<b>Unique:</b>");
		sb.append(NEWLINE);
		sb.append(isUnique());
		sb.append(NEWLINE);

		sb.append("<b>Active:</b>");
		sb.append(NEWLINE);
		sb.append(isActive());

		if ((fDescription != null) && !fDescription.isEmpty()) {
			sb.append(NEWLINE);
			sb.append("<b>Description:</b>");
			sb.append(NEWLINE);
			sb.append(getDescription());
		}

		return sb.toString();
	}

	/**
	 * Adds the field of the parent table with the given name to this index,
	 * if the table has such a field
	 * 
	 * @param fieldName
	 * @param ascending
	 */
	public final void addField(final String fieldName, final boolean ascending) {
		// A name the table does not know is skipped without error. The new entry's index order is
		// the list size before adding, so the first added field gets 0, the second 1, and so on.
		final IOedtDatabaseField field = getParent().getField(fieldName);

		if (field != null) {
			fIndexFields.add(new OedtDatabaseIndexField(field, this, fIndexFields.size(), ascending));
		}
	}

	public final void setIsPrimary(final boolean isPrimary) {
		fIsPrimary = isPrimary;
	}

	public final void setIsUnique(final boolean isUnique) {
		fIsUnique = isUnique;
	}

	public final void setIsActivee(final boolean isActive) {
		fIsActive = isActive;
	}

	public final void setDescription(final String description) {
		// Stored as given, without interning, so null is accepted here.
		fDescription = description;
	}

	/**
	 * Trims the dynamic list to the size of the list
	 */
	public final void trimListToSize() {
		((ArrayList<?>) fIndexFields).trimToSize();
	}
}
