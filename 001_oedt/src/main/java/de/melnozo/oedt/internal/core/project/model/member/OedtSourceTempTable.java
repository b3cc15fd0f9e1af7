/*
 * Represents a temp-table definition: its field and index lists, the name of a table it refers to,
 * and a before-table name. The referenced table is resolved through the provider when getTable is
 * called with a name set. That resolved element appears first among the children, followed by all
 * fields and then all indexes. The lists start as immutable empty lists and are replaced as a
 * whole by the setters. The copy constructor shares the same list objects with the source.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OedtSourceTempTable 
	extends AbstractOedtSourceMember
	implements IOedtSourceTempTable {

	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	private List<IOedtSourceTempTableField> fFields;
	private List<IOedtSourceTempTableIndex> fIndexes;
	private IOedtElement fTable;
	private String fBeforeTable;
	private String fTableName;

	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourceTempTable(String name, IOedtElement parent, int parentListID) {
		super(name, parent, parentListID);
		
		// Collections.emptyList is immutable, so content must come through setFields and
		// setIndexes; adding to getFields() before then throws UnsupportedOperationException.
		fFields = Collections.emptyList();
		fIndexes = Collections.emptyList();
	}

	public OedtSourceTempTable(String name, IOedtElement parent, OedtSourceTempTable sourceTempTable) {
		super(name, parent, sourceTempTable);
		
		// The lists are shared, not copied, so a change to either list is visible through both
		// members.
		fFields = sourceTempTable.fFields;
		fIndexes = sourceTempTable.fIndexes;
		fTable = sourceTempTable.fTable;
		fBeforeTable = sourceTempTable.fBeforeTable;
		fTableName = sourceTempTable.fTableName;
	}

	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		// A temp table named ttCust with table name "Customer" gives "ttCust : Customer"; a null
		// or empty table name gives just "ttCust".
		if (fTableName == null) {
			return getName();
		}
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(getName());
			
			if (fTableName != null && !fTableName.isEmpty()) {
				sb.append(" : ");
				sb.append(fTableName);
			}
			
			return sb.toString();
		}
	}
	
	@Override
	public final String getImage() {	
		return "images/member/temptable.png";
	}

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_TEMPTABLE;
	}

	@Override
	public final Collection<? extends IOedtElement> getChildren() {
		List<IOedtElement> chidlren = new ArrayList<IOedtElement>();
		
		// Calling getTable rather than reading fTable triggers the lazy lookup, which fills fTable
		// before it is added.
		if (getTable() != null) {
			chidlren.add(fTable);
		}
		
		chidlren.addAll(fFields);
		chidlren.addAll(fIndexes);
		
		return chidlren;
	}

	
	@Override
	public final boolean hasChildren() {
		// Also goes through getTable, so asking whether children exist can itself resolve the
		// table.
		if (getTable() != null) {
			return true;
		}

		int size = fFields.size() + fIndexes.size();

		if (size > 0) {
			return true;
		}

		return false;
	}

	@Override
	public final List<IOedtSourceTempTableField> getFields() {
		return fFields;
	}

	@Override
	public final List<IOedtSourceTempTableIndex> getIndexes() {
		return fIndexes;
	}

	@Override
	public final IOedtElement getTable() {
		// A null lookup result is not remembered, so the search repeats on later calls as long as
		// a table name is set.
		if (fTable == null && fTableName != null) {
			fTable = getProvider().findTable(getFile(), fTableName);
		}
		return fTable;
	}

	@Override
	public final String getTableName() {
		// Null is mapped to "" so callers never receive null from either name getter.
		return fTableName == null ? "" : fTableName;
	}

	@Override
	public final String getBeforeTable() {
		return fBeforeTable == null ? "" : fBeforeTable;
	}

	///////////////////////////////////////////////////////////
	// SETTER
	///////////////////////////////////////////////////////////

	public final void setFields(List<IOedtSourceTempTableField> fields) {
		fFields = fields;
	}
	
	public final void setIndexes(List<IOedtSourceTempTableIndex> indexes) {
		fIndexes = indexes;
	}

	public final void setTableName(String tableName) {
		fTableName = tableName;
	}
	
	public final void setBeforeTable(String beforeTable) {
		fBeforeTable = beforeTable;
	}
}
