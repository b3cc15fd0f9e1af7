package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.List;

/**
 * Api for the database connection of a project.
 *
 */
public interface IOedtDatabaseInstance extends IOedtElement {
	/**
	 * Searches a table entry by name.
	 * @param name The table name without a database prefix. This is a qualified implementation of {@link IOedtElement#getSearchName()}.
	 * @return The found table.
	 */
	IOedtDatabaseTable getTable(String name);

	/**
	 * Whether this is a system database.
	 * @return True if this is a system database, e.g. its name is <code>system</code>.
	 */
	boolean isSystemDatabase();

	/**
	 * Returns the alias names for the database.
	 * @return List of aliases. If empty return an empty list.
	 */
	List<String> getAliases();

	/**
	 * The parent is the owning project.
	 */
	@Override
	IOedtDatabaseProject getParent();

	/**
	 * The tables of this database. The element provider searches them by lower-cased name and
	 * takes the first hit.
	 */
	Collection<IOedtDatabaseTable> getChildren();
}
