/*
 * Read-only view of one table in a database: name lookup of fields and indexes, their full
 * collections, dump name, description and documentation, with getParent narrowed to the owning
 * database.
 */
package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

/**
 * Api for the database tables of a single schema.
 *
 */
public interface IOedtDatabaseTable extends IOedtElement {
	IOedtDatabaseField getField(String name);

	Collection<IOedtDatabaseField> getFields();

	IOedtDatabaseIndex getIndex(String name);

	Collection<IOedtDatabaseIndex> getIndexes();

	String getDumpName();

	String getDescription();

	String getOedtDoc();

	@Override
	IOedtDatabaseInstance getParent();
}
