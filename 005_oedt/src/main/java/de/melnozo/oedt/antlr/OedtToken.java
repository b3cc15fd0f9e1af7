package de.melnozo.oedt.antlr;

import org.antlr.runtime.CommonToken;

/**
 * A token of the ABL lexer: its stop index is exclusive (start + length), and it carries a sub type and the offset
 * of the preprocessor block it lies in.
 */
public class OedtToken extends CommonToken {

	private static final long serialVersionUID = 4721904215522397018L;

	/** Sub type of the keyword VARIABLE when it is the VAR statement. */
	public static final int SUBTYPE_VAR_STATEMENT = 3;

	private int fSubType;
	private int fPreprocBlockTokenOffset;

	public OedtToken(int type, String text) {
		super(type, text);
	}

	/** @return {@link #SUBTYPE_VAR_STATEMENT} or 0 */
	public int getSubType() {
		return fSubType;
	}

	void setSubType(int subType) {
		fSubType = subType;
	}

	/** @return 0 outside of preprocessor blocks, else the (positive) offset of the enclosing branch directive */
	public int getPreprocBlockTokenOffset() {
		return fPreprocBlockTokenOffset;
	}

	void setPreprocBlockTokenOffset(int offset) {
		fPreprocBlockTokenOffset = offset;
	}
}
