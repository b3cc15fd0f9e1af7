/*
 * Places a table field inside an index. Every descriptive query is forwarded to the wrapped field,
 * while the position within the index, the sort direction and the owning index are held here. Its
 * parent is the index, not the table, and it never has children.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.Collections;

/**
 * Internal implementation of a database field inside a database index
 */
public class OedtDatabaseIndexField implements IOedtDatabaseIndexField {

	/**
	 * Nothing is copied, so later changes made through the field's setters show through this
	 * wrapper.
	 */
	private final IOedtDatabaseField	fField;
	private final IOedtDatabaseIndex	fIndex;
	/**
	 * Zero-based position that OedtDatabaseIndex.addField assigns from the list size at insertion.
	 */
	private final int					fIndexOrder;
	private final boolean				fAsc;

	public OedtDatabaseIndexField(final IOedtDatabaseField field, final IOedtDatabaseIndex index, final int indexOrder, final boolean asc) {
		fField = field;
		fIndex = index;
		fIndexOrder = indexOrder;
		fAsc = asc;
	}

	@Override
	public final String getName() {
		return fField.getName();
	}

	@Override
	public final String getSearchName() {
		return fField.getSearchName();
	}

	@Override
	public final String getSignature() {
		// Signature, image and documentation all come from the field, so an index field looks like
		// its table field wherever these are shown.
		return fField.getSignature();
	}

	@Override
	public final String getImage() {
		return fField.getImage();
	}

	public final EOedtElement getType() {
		// The type is one of the few answers not taken from the field, which lets callers tell an
		// index entry apart from the table field itself.
		return EOedtElement.DATABASE_INDEX_FIELD;
	}

	public final Collection<? extends IOedtElement> getChildren() {
		return Collections.emptyList();
	}

	public final boolean hasChildren() {
		return false;
	}

	@Override
	public final String getDescription() {
		return fField.getDescription();
	}

	@Override
	public final EOedtDatatype getDatatype() {
		return fField.getDatatype();
	}

	@Override
	public final String getFormat() {
		return fField.getFormat();
	}

	@Override
	public final String getLabel() {
		return fField.getLabel();
	}

	@Override
	public final String getColumnLabel() {
		return fField.getColumnLabel();
	}

	@Override
	public final String getInitial() {
		return fField.getInitial();
	}

	@Override
	public final short getOrder() {
		return fField.getOrder();
	}

	@Override
	public short getDecimals() {
		return fField.getDecimals();
	}

	@Override
	public final short getExtent() {
		return fField.getExtent();
	}

	@Override
	public boolean isMandatory() {
		return fField.isMandatory();
	}

	@Override
	public final String getOedtDoc() {
		return fField.getOedtDoc();
	}

	@Override
	public final int getIndexOrder() {
		return fIndexOrder;
	}

	@Override
	public final boolean isAscending() {
		return fAsc;
	}

	@Override
	public final IOedtDatabaseIndex getParent() {
		return fIndex;
	}
}
