/*
 * Describes one field of a database table. Loaders set its attributes through the setters after
 * construction, and readers get them back through the getters or as one formatted text from
 * getOedtDoc. The parent passed in is a table, which getParent casts back to OedtDatabaseTable.
 * Index fields wrap instances of this class and forward every attribute query to them.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.Collections;

/**
 * Internal implementation of a database field
 */
public class OedtDatabaseField extends AbstractOedtDatabaseElement implements IOedtDatabaseField {
	/** System line separator */
	private static final String NEWLINE = System.getProperties().getProperty("line.separator");

	private String fDescription;
	private String fFormat;
	private String fLabel;
	private String fColumnLabel;
	private String fInitial;
	private boolean fIsMandatory;
	/**
	 * Order, extent and decimals stay 0 until set, and getOedtDoc treats a 0 extent or 0 decimals
	 * as absent.
	 */
	private short fOrder;
	private short fExtent;
	private short fDecimals;
	private EOedtDatatype fDatatype;

	public OedtDatabaseField(final String name, final IOedtDatabaseTable parent) {
		super(name, parent);
	}

	@Override
	public final String getSignature() {
		// String concatenation prints an unset datatype as null, giving for example name : null.
		return getName() + " : " + getDatatype();
	}

	@Override
	public final String getImage() {
		return "images/member/field.png";
	}

	public final EOedtElement getType() {
		return EOedtElement.DATABASE_FIELD;
	}

	@Override
	public final OedtDatabaseTable getParent() {
		return (OedtDatabaseTable) super.getParent();
	}

	public final Collection<IOedtElement> getChildren() {
		return Collections.emptyList();
	}

	public boolean hasChildren() {
		return false;
	}

	@Override
	public final String getDescription() {
		return fDescription;
	}

	@Override
	public final EOedtDatatype getDatatype() {
		return fDatatype;
	}

	@Override
	public final String getFormat() {
		return fFormat;
	}

	@Override
	public final String getLabel() {
		return fLabel;
	}

	@Override
	public final String getColumnLabel() {
		return fColumnLabel;
	}

	@Override
	public final String getInitial() {
		return fInitial;
	}

	@Override
	public final short getOrder() {
		return fOrder;
	}

	@Override
	public final short getDecimals() {
		return fDecimals;
	}

	@Override
	public final short getExtent() {
		return fExtent;
	}

	@Override
	public final boolean isMandatory() {
		return fIsMandatory;
	}

	/**
	 * Method to combine all information to one readable string
	 * 
	 * @return OEDoc String
	 */
	@Override
	public final String getOedtDoc() {
		// Each optional section is a bold heading, a line separator, the value and another
		// separator. A section is emitted only for a non-null, non-empty string or a positive
		// number, while Mandatory is always emitted. For example, with only initial 0 set and
		// mandatory false, the result is the Initial section followed by the Mandatory section
		// holding false, with nothing for format, labels, extent, decimals or description.
		final StringBuilder sb = new StringBuilder();

		if ((fInitial != null) && !fInitial.isEmpty()) {
			sb.append("<b>@Initial:</b>");
			sb.append(NEWLINE);
			sb.append(getInitial());
			sb.append(NEWLINE);
		}
		if ((fFormat != null) && !fFormat.isEmpty()) {
			sb.append("<b>@Format:</b>");
			sb.append(NEWLINE);
			sb.append(getFormat());
			sb.append(NEWLINE);
		}
		if ((fLabel != null) && !fLabel.isEmpty()) {
			sb.append("<b>@Label:</b>");
			sb.append(NEWLINE);
			sb.append(getLabel());
			sb.append(NEWLINE);
		}
		if ((fColumnLabel != null) && !fColumnLabel.isEmpty()) {
			sb.append("<b>@ColumnLabel:</b>");
			sb.append(NEWLINE);
			sb.append(getColumnLabel());
			sb.append(NEWLINE);
		}
		if ((fExtent > 0)) {
			sb.append("<b>@Extent:</b>");
			sb.append(NEWLINE);
			sb.append(getExtent());
			sb.append(NEWLINE);
		}
		if ((fDecimals > 0)) {
			sb.append("<b>@Decimals:</b>");
			sb.append(NEWLINE);
			sb.append(getDecimals());
			sb.append(NEWLINE);
		}
		sb.append("<b>@Mandatory:</b>");
		sb.append(NEWLINE);
		sb.append(isMandatory());
		sb.append(NEWLINE);

		if ((fDescription != null) && !fDescription.isEmpty()) {
			sb.append("<b>@Description:</b>");
			sb.append(NEWLINE);
			sb.append(getDescription());
			sb.append(NEWLINE);
		}

		return sb.toString();
	}

	public final void setDescription(final String description) {
		// The argument must not be null, since intern is called on it. Interning lets identical
		// texts from many fields share one string instance, and the same holds for the other
		// string setters.
		fDescription = description.intern();
	}

	public final void setDatatype(final EOedtDatatype datatype) {
		fDatatype = datatype;
	}

	public final void setFormat(final String format) {
		fFormat = format.intern();
	}

	public final void setColumnLabel(final String columnLabel) {
		fColumnLabel = columnLabel.intern();
	}

	public final void setInitial(final String initial) {
		fInitial = initial.intern();
	}

	/**
	 * Order is stored here but never shown by getOedtDoc.
	 */
	public final void setOrder(final short order) {
		fOrder = order;
	}

	public final void setDecimals(final short decimals) {
		fDecimals = decimals;
	}

	public final void setExtent(final short extent) {
		fExtent = extent;
	}

	public final void setLabel(final String label) {
		fLabel = label.intern();
	}

	public final void setMandatory(final boolean isMandatory) {
		fIsMandatory = isMandatory;
	}
}
