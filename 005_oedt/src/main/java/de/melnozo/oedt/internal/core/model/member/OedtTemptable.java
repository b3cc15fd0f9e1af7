/*
 * Member with two live child lists, fields and indexes, created empty and filled by adding to the
 * returned lists. It also has two table-name strings that only their setters change.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtTemptable;
import de.melnozo.oedt.core.model.member.IOedtTemptableField;
import de.melnozo.oedt.core.model.member.IOedtTemptableIndex;

import java.util.ArrayList;
import java.util.List;

public class OedtTemptable extends AbstractOedtMember implements IOedtTemptable {

	private static final long serialVersionUID = 3199355462732905000L;

	private final List<IOedtTemptableField> fFields;
	private final List<IOedtTemptableIndex> fIndexes;
	
	/**
	 * Exposed through getTableName, so the interface's table name is this like-table value; null
	 * unless setLikeTable is called.
	 */
	private String fLikeTable;
	/**
	 * Null until setBeforeTable runs; read back through getBeforeTable.
	 */
	private String fBeforeTable;

	public OedtTemptable(String name) {
		super(name);

		this.fFields = new ArrayList<>();
		this.fIndexes = new ArrayList<>();
	}

	@Override
	public final List<IOedtTemptableField> getFields() {
		return fFields;
	}

	@Override
	public final List<IOedtTemptableIndex> getIndexes() {
		return fIndexes;
	}
	
	@Override
	public final String getTableName() {
		return fLikeTable;
	}
	
	@Override
	public final String getBeforeTable() {
		return fBeforeTable;
	}

	public final void setLikeTable(String likeTable) {
		this.fLikeTable = likeTable;
	}
	
	public final void setBeforeTable(String beforeTable) {
		this.fBeforeTable = beforeTable;
	}
}
