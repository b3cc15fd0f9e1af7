/*
 * Read-only view of one table index with primary, unique and active flags; getChildren yields its
 * index fields and getParent narrows to the owning table.
 */
package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

/**
 * Api for the database indexes of a table.
 *
 */
public interface IOedtDatabaseIndex extends IOedtElement {
	boolean isPrimary();

	boolean isUnique();

	boolean isActive();

	String getDescription();

	String getFields();

	String getOedtDoc();

	@Override
	IOedtDatabaseTable getParent();

	Collection<IOedtDatabaseIndexField> getChildren();
}
