/*
 * Mutable model element for a using directive: the constructor hands the name to the superclass,
 * the setters record the on-demand flag and the preprocessor block offset, and the getters read
 * these values back.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtUsing;

/**
 * Default implementation of {@link IOedtUsing}.
 */
public class OedtUsing extends AbstractOedtMember implements IOedtUsing {

	private static final long serialVersionUID = 1959111969069413428L;
	private boolean fIsOnDemand;
	/**
	 * Returned by getPreprocOffset, and 0 until setPreprocBlockOffset is called.
	 */
	private int fPreprocBlockOffset;

	/**
	 * @param name
	 *          name of the using directive statement
	 */
	public OedtUsing(final String name) {
		super(name);
	}
	
	@Override
  public final boolean isOnDemand() {
	  return fIsOnDemand;
  }

	@Override
  public final int getPreprocOffset() {
	  return fPreprocBlockOffset;
  }

	@Override
	public final String getUsingName() {
	  // For an on-demand directive named a.b the result is a.b.*; otherwise the plain name is
	  // returned.
	  return isOnDemand() ? getName() + ".*" : getName();
	}
	
	
	public final void setOnDemand(final boolean onDemand) {
		fIsOnDemand = onDemand;
	}
	
	public final void setPreprocBlockOffset(final int offset) {
		fPreprocBlockOffset = offset;
	}
}
