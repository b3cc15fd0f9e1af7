/*
 * Source member describing a table with ordered lists of fields and indexes, a linked table
 * element, and its name.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.List;

public interface IOedtSourceTempTable extends IOedtSourceMember {

    public List<IOedtSourceTempTableField> getFields();

    public List<IOedtSourceTempTableIndex> getIndexes();

    public IOedtElement getTable();

    public String getTableName();

    /**
     * Extra name string kept next to the table name, exposed as given.
     */
    public String getBeforeTable();
}
