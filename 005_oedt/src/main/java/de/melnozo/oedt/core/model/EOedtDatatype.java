/*
 * Lists the language's data types and resolves source text to them: a static table, built once
 * from each constant's lowercase hyphenated text plus a few short forms, lets getDatatype match
 * any case and fall back to UNKNOWN. Fixed arrays name the types allowed as method and function
 * returns and as parameters, and each constant acts as a leaf model element with no parent or
 * children.
 */
package de.melnozo.oedt.core.model;

import de.melnozo.oedt.core.OedtString;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum EOedtDatatype implements IOedtElement {

	// General Data Types
	CHARACTER, INTEGER, INT64, DECIMAL, LOGICAL, HANDLE, RECID, ROWID, RAW, DATE,	DATETIME, DATETIME_TZ, 
	
	// Table, Dataset, and Buffer Data Types
	DATASET, TABLE, TEMP_TABLE, BUFFER, DATASET_HANDLE, TABLE_HANDLE,
	
	// Handle Data Types
	WIDGET_HANDLE, COMPONENT_HANDLE, COM_HANDLE,
	
	BIGINT, TIMESTAMP, BLOB, CLOB, FIXCHAR,
	
	SHORT,
	DOUBLE,
	FLOAT,
	TIME,

	MEMPTR,
	LONG,
	LONGCHAR,
	BYTE,
	
	// Other
	VOID, UNKNOWN;
	
    private static final Map<String, EOedtDatatype> fLookup = new HashMap<>();
    static {
      for (EOedtDatatype method : EOedtDatatype.values()) {
        fLookup.put(method.toString(), method);
      }
      
      // special cases for abbreviations
      fLookup.put(EOedtDatatype.CHARACTER.toString().charAt(0) + "", CHARACTER);
      // Short forms go in after the full names, giving the keys c, char, i, int, d, dec, l and
      // log.
      fLookup.put(EOedtDatatype.CHARACTER.toString().substring(0, 4), CHARACTER);
      fLookup.put(EOedtDatatype.INTEGER.toString().charAt(0) + "", INTEGER);
      fLookup.put(EOedtDatatype.INTEGER.toString().substring(0, 3), INTEGER);
      fLookup.put(EOedtDatatype.DECIMAL.toString().charAt(0) + "", DECIMAL);
      fLookup.put(EOedtDatatype.DECIMAL.toString().substring(0, 3), DECIMAL);
      fLookup.put(EOedtDatatype.LOGICAL.toString().charAt(0) + "", LOGICAL);
      fLookup.put(EOedtDatatype.LOGICAL.toString().substring(0, 3), LOGICAL);
    }

    /**
     * Example: "Temp-Table" lowercases to "temp-table" and finds TEMP_TABLE, and "INT" finds
     * INTEGER. "temp_table" is not a key, so it yields UNKNOWN, not null.
     */
    public final static EOedtDatatype getDatatype(final String value) {
        EOedtDatatype kw = fLookup.get(OedtString.toLowerCase(value));
        return kw == null ? UNKNOWN : kw;
    }
    
    /**
     * The function list plus VOID; each call builds a new array.
     */
    public final static EOedtDatatype[] getMethodReturnTypes() {
    	return new EOedtDatatype[] {VOID, CHARACTER, COM_HANDLE, DATE, DATETIME, DATETIME_TZ, DECIMAL, HANDLE, INTEGER, INT64, LOGICAL, LONGCHAR, MEMPTR, RAW, RECID, ROWID, WIDGET_HANDLE};
    }
    
    public final static EOedtDatatype[] getFunctionReturnTypes() {
    	return new EOedtDatatype[] {CHARACTER, COM_HANDLE, DATE, DATETIME, DATETIME_TZ, DECIMAL, HANDLE, INTEGER, INT64, LOGICAL, LONGCHAR, MEMPTR, RAW, RECID, ROWID, WIDGET_HANDLE};
    }
    
    public final static EOedtDatatype[] getParameterDatatypes() {
    	return new EOedtDatatype[] {CHARACTER, LONGCHAR, COM_HANDLE, DATE, DATETIME, DATETIME_TZ, DECIMAL, HANDLE, INTEGER, INT64, LOGICAL, LONGCHAR, MEMPTR, RAW, RECID, ROWID, WIDGET_HANDLE, TABLE, TABLE_HANDLE, DATASET, DATASET_HANDLE};
    }
    
    /**
     * INTEGER, INT64 and DECIMAL share "0", so isCompatible treats them as compatible with each
     * other; CHARACTER and LONGCHAR likewise share a pair of double quotes.
     */
    public final String getDefaultValue() {
    	switch (this) {
    	case CHARACTER:
    	case LONGCHAR:
    		return "\"\"";
    	case INTEGER:
    	case INT64:
    	case DECIMAL:
    		return "0";
    	case LOGICAL:
    		return "false";
    	}
    	// Every other type, VOID and UNKNOWN included, falls through to ?.
    	return "?";
    }

	@Override
	public final String toString() {
		// DATETIME_TZ becomes datetime-tz, the form used as lookup key, search name and signature.
		return OedtString.toLowerCase(this.name()).replace("_", "-");
	}

	@Override
	public final String getName() {
		// Keeps upper case, so DATETIME_TZ becomes DATETIME-TZ.
		return this.name().replace("_", "-");
	}

	@Override
	public final String getSearchName() {
		return this.toString();
	}

	@Override
	public final String getSignature() {
		return this.toString();
	}

	@Override
	public final String getImage() {
		return "images/member/widget.png";
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.PRIMITIVE_DATATYPE;
	}

	@Override
	public final IOedtElement getParent() {
		return null;
	}

	@Override
	public final Collection<IOedtElement> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public final boolean hasChildren() {
		return false;
	}

    
}
