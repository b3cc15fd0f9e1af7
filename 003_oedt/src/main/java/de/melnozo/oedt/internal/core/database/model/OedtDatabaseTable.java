/*
 * Models one database table as a tree element that holds its fields and indexes in two concurrent
 * maps keyed by lower-cased name. createField and createIndex act as get-or-create, so repeated
 * calls with any casing of a name return the same element. The get and remove methods look up the
 * same lower-cased key. The children list, signature and doc text are built on demand from these
 * maps and from the dump name and description set later.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OedtDatabaseTable extends
		AbstractOedtDatabaseElement implements IOedtDatabaseTable {
	private final static String NEWLINE = System.getProperties().getProperty("line.separator");
	/**
	 * Keyed by each field's search name, while lookups lower-case the given name, so the two must
	 * match for get, create and remove to find a field.
	 */
	private final Map<String, IOedtDatabaseField> fFields = new ConcurrentHashMap<String, IOedtDatabaseField>();
	private final Map<String, IOedtDatabaseIndex> fIndexes = new ConcurrentHashMap<String, IOedtDatabaseIndex>();
	private String fDumpName;
	private String fDescription;
	public OedtDatabaseTable(final String name,
			final IOedtDatabaseInstance parent) {
		super(name, parent);
	}
	
	@Override
	public final String getSignature() {
		// A table named customer with 3 fields and 2 indexes gives "customer [3/2]".
		return getName() + " [" + fFields.size() + "/" + fIndexes.size() + "]";
	}
	
	@Override
	public final String getImage() {
		return "images/member/temptable.png";
	}
	
	@Override
	public final EOedtElement getType() {
		return EOedtElement.DATABASE_TABLE;
	}
	
	@Override
	public final OedtDatabaseInstance getParent() {
		// Works only when the table was built with an OedtDatabaseInstance parent; any other
		// implementation makes this cast fail.
		return (OedtDatabaseInstance) super.getParent();
	}
	
	@Override
	public final Collection<IOedtElement> getChildren() {
		final List<IOedtElement> children = new ArrayList<IOedtElement>(
				fFields.size() + fIndexes.size());
		// Fields come before indexes; the order within each group follows map iteration and is not
		// fixed.
		children.addAll(fFields.values());
		children.addAll(fIndexes.values());
		return children;
	}
	
	@Override
	public final boolean hasChildren() {
		if ((fFields.size() + fIndexes.size()) > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public final OedtDatabaseField getField(final String fieldName) {
		return (OedtDatabaseField) fFields.get(OedtString
				.toLowerCase(fieldName));
	}
	
	@Override
	public final Collection<IOedtDatabaseField> getFields() {
		// Returns the map's live values view, so later creates and removes show through it.
		return fFields.values();
	}
	
	@Override
	public final OedtDatabaseIndex getIndex(final String indexName) {
		return (OedtDatabaseIndex) fIndexes.get(OedtString
				.toLowerCase(indexName));
	}
	
	@Override
	public final Collection<IOedtDatabaseIndex> getIndexes() {
		return fIndexes.values();
	}
	
	@Override
	public final String getDumpName() {
		return fDumpName;
	}
	
	@Override
	public final String getDescription() {
		return fDescription;
	}
	
	@Override
	public final String getOedtDoc() {
		// Until the setters are called, StringBuilder writes the text null for a missing dump name
		// or description.
		final StringBuilder sb = new StringBuilder();
		sb.append("<b>Dumpname:</b>");
		sb.append(NEWLINE);
		sb.append(getDumpName());
		sb.append(NEWLINE);
		sb.append("<b>Description:</b>");
		sb.append(NEWLINE);
		sb.append(getDescription());
		return sb.toString();
	}

	public final OedtDatabaseField createField(final String fieldName) {
		// Returns the existing field for a name in any casing; only a miss builds and registers a
		// new field, which gets the name as given.
		OedtDatabaseField field = (OedtDatabaseField) fFields.get(OedtString
				.toLowerCase(fieldName));
		if (field == null) {
			field = new OedtDatabaseField(fieldName, this);
			fFields.put(field.getSearchName(), field);
		}
		return field;
	}
	
	public final OedtDatabaseField removeField(final String fieldName) {
		// Returns the removed field, or null when none is stored under the lower-cased name.
		return (OedtDatabaseField) fFields.remove(OedtString.toLowerCase(fieldName));
	}
	
	public final OedtDatabaseIndex createIndex(final String indexName) {
		// Same get-or-create rule as createField, applied to the index map.
		OedtDatabaseIndex index = (OedtDatabaseIndex) fIndexes
				.get(OedtString.toLowerCase(indexName));
		if (index == null) {
			index = new OedtDatabaseIndex(indexName, this);
			fIndexes.put(index.getSearchName(), index);
		}
		return index;
	}

	public final OedtDatabaseIndex removeIndex(final String indexName) {
		return (OedtDatabaseIndex) fIndexes.remove(OedtString.toLowerCase(indexName));
	}
	
	public final void setDumpName(final String dumpName) {
		this.fDumpName = dumpName;
	}
	
	public final void setDescription(final String description) {
		this.fDescription = description;
	}
	
}
