/*
 * Resolves names written in project sources to tables and fields of one database project. Lookups
 * lowercase the input and strip one trailing dot, then walk the project's databases in collection
 * order, so the first match wins. findField splits its name and hands the table part to findTable.
 * The provider keeps only the project reference and asks it for its databases on each call.
 */
package de.melnozo.oedt.internal.core.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides all database elements of a project.
 *
 */
public class OedtDatabaseElementProvider implements IOedtDatabaseElementProvider {
	private final IOedtDatabaseProject fDatabaseProject;

	public OedtDatabaseElementProvider(final IOedtDatabaseProject databaseProject) {
		this.fDatabaseProject = databaseProject;
	}

	@Override
	public final boolean isDatabaseReference(final String name) {
		// Example: "MyProj.Sports." normalizes to "myproj.sports", which has a single dot and is
		// looked up unchanged; "a.myproj.sports" would lose its first segment and become
		// "myproj.sports".
		final String normName = normalizeSearchString(name);
		final String search = constructSearchString(normName);
		return this.fDatabaseProject.getDatabaseReference().contains(search);
	}

	@Override
	public final IOedtDatabaseTable findTable(final String name) {
		String nameParam = name;
		if (nameParam.endsWith(".")) {
			nameParam = nameParam.substring(0, nameParam.length() - 1);
		}
		nameParam = OedtString.toLowerCase(nameParam);

		String inputDBName = "";
		String inputTableName = "";
		// Example: "Work.Customer." becomes "work.customer", giving database "work" and table
		// "customer". A leading dot gives index 0, so the whole string is taken as the table name.
		final int index = nameParam.indexOf(".");
		if (index > 0) {
			inputDBName = nameParam.substring(0, index);
			// a preprocessor reference as prefix cannot be resolved
			if (inputDBName.startsWith("{&") && inputDBName.endsWith("}")){
				inputDBName = "";
			}
			inputTableName = nameParam.substring(index + 1);
		} else {
			inputTableName = nameParam;
		}

		// With a prefix, each database is tried by search name, then by any alias ignoring case,
		// and then, if it is a system database, regardless of the prefix, so system tables resolve
		// under any prefix.
		for (final IOedtDatabaseInstance database : this.fDatabaseProject.getChildren()) {
			if (!inputDBName.isEmpty()) {
				if (database.getSearchName().equals(inputDBName)) {
					final IOedtDatabaseTable table = database.getTable(inputTableName);
					if (table != null) {
						return table;
					}
				}
				for (final String databaseAlias : database.getAliases()) {
					if (inputDBName.equalsIgnoreCase(databaseAlias)) {
						final IOedtDatabaseTable table = database.getTable(inputTableName);
						if (table != null) {
							return table;
						}
					}
				}
				if (database.isSystemDatabase()) {
					final IOedtDatabaseTable table = database.getTable(inputTableName);
					if (table != null) {
						return table;
					}
				}
			} else {
				// Without a usable prefix, the first database in order that holds the table wins.
				final IOedtDatabaseTable table = database.getTable(inputTableName);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	@Override
	public final IOedtDatabaseField findField(final String name) {
		String nameParam = name;
		if (nameParam.endsWith(".")) {
			nameParam = nameParam.substring(0, nameParam.length() - 1);
		}
		nameParam = OedtString.toLowerCase(nameParam);

		String inputTableName = "";
		String inputFieldName = "";
		final int index = nameParam.indexOf(".");
		// One dot means table.field. With two or more, the text between the first and last dot is
		// the table, so "sports.customer.name" gives table "customer" and field "name", and the
		// database part is dropped. Without a dot, both parts stay empty.
		final int index2 = nameParam.lastIndexOf(".");
		if (index > 0) {
			if (index == index2) {
				inputTableName = nameParam.substring(0, index);
				inputFieldName = nameParam.substring(index + 1);
			} else {
				inputTableName = nameParam.substring(index + 1, index2);
				inputFieldName = nameParam.substring(index2 + 1);
			}
		}
		final IOedtDatabaseTable table = findTable(inputTableName);
		if (table != null) {
			return table.getField(inputFieldName);
		}

		return null;
	}

	@Override
	public final List<IOedtDatabaseTable> getTables(final boolean includeSchemaTables) {
		// Tables of system databases are added only when includeSchemaTables is true; the result
		// is a new list in database order.
		final List<IOedtDatabaseTable> result = new LinkedList<IOedtDatabaseTable>();
		for (final IOedtDatabaseInstance database : this.fDatabaseProject.getChildren()) {
			if (database.isSystemDatabase()) {
				if (includeSchemaTables) {
					result.addAll(database.getChildren());
				}
			} else {
				result.addAll(database.getChildren());
			}
		}
		return result;
	}

	/**
	 * Normalize search string to a search rule.
	 * @param searchValue String with template like <code> projectname.databasename </code> or <code>databasename</code> (internal).
	 * @return A value which is searched in the reference database.
	 */
	private String normalizeSearchString(final String searchValue) {
		// A null input yields an empty string instead of an exception.
		String normName = "";
		if (searchValue != null) {
			if (searchValue.endsWith(".")) {
				normName = searchValue.substring(0, searchValue.length()  - 1);
			} else {
				normName = searchValue;
			}
			normName = OedtString.toLowerCase(normName);
		}
		return normName;
	}

	/**
	 * Removes the project of the string.
	 */
	private String constructSearchString(final String normalizedName) {
		final int firstIndex = normalizedName.indexOf('.');
		final int lastIndex = normalizedName.lastIndexOf('.');
		// Covers both no dot (-1 equals -1) and a single dot, where the string is kept whole; only
		// with two or more dots is everything up to the first dot removed.
		if (firstIndex == lastIndex) {
			return normalizedName;
		} else {
			return normalizedName.substring(firstIndex + 1);
		}
	}
}
