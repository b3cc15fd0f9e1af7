/*
 * Read-only view of one table column: datatype, display format, labels, initial value, order,
 * decimals, extent, mandatory flag and documentation, with getParent narrowed to the owning table.
 */
package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;

/**
 * Api for the database fields of a table.
 *
 */
public interface IOedtDatabaseField extends IOedtElement {
	String getDescription();

	EOedtDatatype getDatatype();

	String getFormat();

	String getLabel();

	String getColumnLabel();

	String getInitial();

	short getOrder();

	short getDecimals();

	short getExtent();

	boolean isMandatory();

	String getOedtDoc();

	@Override
	IOedtDatabaseTable getParent();
}
