/*
 * Mutable model element for a named variable that holds a data type, a view-as string, an extent
 * and a catch-variable flag, each written by its setter and returned unchanged by the matching
 * getter, with no validation or derived values.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtVariable;

public class OedtVariable extends AbstractOedtMember implements IOedtVariable {

	private static final long serialVersionUID = 2594267176834166519L;
	/**
	 * Datatype and view-as stay null until their setters run.
	 */
	private String fDatatype;
	private String fViewAs;
	/**
	 * Extent defaults to 0 and the catch flag to false when their setters are never called.
	 */
	private int fExtent; 
	private boolean fIsCatchVariable;
	
	/**
	 * @param name
	 *          name of the variable
	 */
	public OedtVariable(final String name) {
		super(name);
	}

	@Override
	public final String getDatatype() {
	  return fDatatype;
  }
	
	@Override
	public final String getViewAs() {
	  return fViewAs;
  }
	
	@Override
	public final int getExtent() {
	  return fExtent;
  }
	
	@Override
  public final boolean isCatchVariable() {
	  return fIsCatchVariable;
  }
	
	
	public final void setDatatype(final String datatype) {
		fDatatype = datatype;
	}
	
	public final void setViewAs(final String viewAs) {
		fViewAs = viewAs;
	}
	
	public final void setExtent(final int extent) {
		fExtent = extent;
	}
	
	public final void setIsCatchVariable(final boolean isCatchVariable) {
		fIsCatchVariable = isCatchVariable;
	}
}
