/*
 * A temp-table member listing its fields and indexes, with a table name and a before-table name.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtTemptable extends IOedtMember {
	
	public List<IOedtTemptableField> getFields();
	
	public List<IOedtTemptableIndex> getIndexes();
	
	public String getTableName();
	
	public String getBeforeTable();
	
}
