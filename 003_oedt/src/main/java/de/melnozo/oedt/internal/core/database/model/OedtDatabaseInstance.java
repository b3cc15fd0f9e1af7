/*
 * Represents one database of a project and keeps its tables in a concurrent map keyed by search
 * name, together with a list of aliases and a system-database flag. createTable, getTable and
 * removeTable all convert the given name with OedtString.toLowerCase. That is the same conversion
 * used for search names, so all three agree on the keys.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal implementation of a database instance inside a project
 */
public class OedtDatabaseInstance extends AbstractOedtDatabaseElement implements IOedtDatabaseInstance {

	private final Map<String, IOedtDatabaseTable>	fTables			= new ConcurrentHashMap<String, IOedtDatabaseTable>();
	private boolean									fIsSystemDatabase;
	private final List<String>						fAliases		= new ArrayList<String>();

	public OedtDatabaseInstance(final String name, final IOedtDatabaseProject parent) {
		super(name, parent);
	}

	@Override
	public final String getImage() {
		return "images/member/temptable.png";
	}

	public final EOedtElement getType() {
		return EOedtElement.DATABASE_INSTANCE;
	}

	@Override
	public final String getSignature() {
		// Shows the table count, for example sports [3] for a database holding three tables.
		return getName() + " [" + fTables.size() + "]";
	}

	@Override
	public final OedtDatabaseProject getParent() {
		return (OedtDatabaseProject) super.getParent();
	}

	@Override
	public final Collection<IOedtDatabaseTable> getChildren() {
		// This is a live view of the map's values, so tables added or removed later appear in it.
		return fTables.values();
	}

	public final boolean hasChildren() {
		if (fTables.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public final OedtDatabaseTable getTable(final String tableName) {
		return (OedtDatabaseTable) fTables.get(OedtString.toLowerCase(tableName));
	}

	@Override
	public final boolean isSystemDatabase() {
		return fIsSystemDatabase;
	}

	@Override
	public final List<String> getAliases() {
		return fAliases;
	}

	public void setAliases(final List<String> aliases) {
		// Clearing and refilling happen under the list's lock, so other code that synchronizes on
		// the same list never sees a half-replaced alias list.
		synchronized (fAliases) {
			fAliases.clear();
			fAliases.addAll(aliases);
		}
	}

	/**
	 * Returns the table with the given name, creating it if it does not exist yet
	 * 
	 * @param tableName
	 * @return the existing or new table
	 */
	public final OedtDatabaseTable createTable(final String tableName) {
		OedtDatabaseTable table = (OedtDatabaseTable) fTables.get(OedtString.toLowerCase(tableName));
		if (table == null) {
			table = new OedtDatabaseTable(tableName, this);
			// Keyed by the new table's search name, which matches the key computed for the lookup
			// above.
			fTables.put(table.getSearchName(), table);
		}
		return table;
	}

	public final OedtDatabaseTable removeTable(final String tableName) {
		// Returns the removed table, or null when no table had that name.
		return (OedtDatabaseTable) fTables.remove(OedtString.toLowerCase(tableName));
	}

	/**
	 * Sets whether this database instance is a system database or not
	 * 
	 * @param isSystemDatabase
	 */
	public final void setIsSystemDatabase(final boolean isSystemDatabase) {
		fIsSystemDatabase = isSystemDatabase;
	}
}
