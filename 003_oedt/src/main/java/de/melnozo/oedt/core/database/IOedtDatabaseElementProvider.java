package de.melnozo.oedt.core.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;

import java.util.List;

/**
 * Interface to get database elements of a single oedt project.
 *
 */
public interface IOedtDatabaseElementProvider {
	/**
	 * Returns true if the given search string is a database entry of the containing project.
	 * Entries are used like
	 * <ul>
	 * <li><code>projectname.databasename</code></li>
	 * <li><code>databasename</code></li>
	 * </ul>
	 * The search is case-insensitive.
	 * @param name project and/or database.
	 * @return True if entry is a valid database.
	 */
	boolean isDatabaseReference(String name);

	/**
	 * Searches for the table by name. Normally in the user application it is unique,
	 * because the user puts database prefixes before the table name. The work-db uses no prefixes.
	 * Entries for prefixes are like:
	 * <ul>
	 * <li><code>work</code></li>
	 * <li><code>work.</code></li>
	 * <li><code>{&1}</code></li>
	 * <li><code>{&1}.</code></li>
	 * </ul>
	 * When there is no database prefix or it is a <code>{&...}</code> reference, the first database which contains this table is used.
	 * The search is case-insensitive.
	 */
	IOedtDatabaseTable findTable(String name);

	/**
	 * Searches a field by name as <code>tablename.fieldname</code> or <code>databasename.tablename.fieldname</code>.
	 * The search is case-insensitive.
	 */
	IOedtDatabaseField findField(String name);

	/**
	 * Returns a list of all database tables of all containing databases.
	 * @param includeSchemaTables Decides if the tables of system databases should be returned too.
	 */
	List<IOedtDatabaseTable> getTables(boolean includeSchemaTables);
}
