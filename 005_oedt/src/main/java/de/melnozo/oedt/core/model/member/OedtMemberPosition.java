/*
 * Immutable record of where a member sits in source text: a full span given by offset and length,
 * a separate name span, the offset where its line begins, and start and stop line numbers. End
 * offsets are derived by adding each length to its offset.
 */
package de.melnozo.oedt.core.model.member;

import java.io.Serializable;

public class OedtMemberPosition implements Serializable {
	private static final long serialVersionUID = -2979813670202878076L;
	
	private final int fOffset;
	private final int fLength;
	
	private final int fNameOffset;
	private final int fNameLength;
	
	private final int fLineOffset;
	private final int fStartLine;
	private final int fStopLine;
	
	
	/**
	 * Uses the whole span as the name span, so getNameOffset equals getOffset and getNameLength
	 * equals getLength.
	 */
	public OedtMemberPosition(
			int offset, int length,
			int lineOffset,
			int startLine, int stopLine) {
		this(offset, length, lineOffset, startLine, stopLine, offset, length);
	}
	
	public OedtMemberPosition(
			int offset, int length,
			int lineOffset,
			int startLine, int stopLine,
			int nameOffset, int nameLength) {
		this.fOffset = offset;
		this.fLength = length;
		this.fLineOffset = lineOffset;
		this.fStartLine = startLine;
		this.fStopLine = stopLine;
		this.fNameOffset = nameOffset;
		this.fNameLength = nameLength;
	}

	public final int getOffset() { return this.fOffset; }
	public final int getNameOffset() { return this.fNameOffset; }
	
	public final int getLength() { return this.fLength; }
	public final int getNameLength() { return this.fNameLength; }
	
	public final int getEndOffset() { return this.fOffset + this.fLength; }
	public final int getNameOffsetEnd() { return this.fNameOffset + this.fNameLength; }
	
	public final int getLineOffset() { return this.fLineOffset; }
	/**
	 * Measures from line start to span end, e.g. lineOffset 100, offset 104 and length 10 give 4 +
	 * 10 = 14.
	 */
	public final int getLineLength() {
		return (this.fOffset - this.fLineOffset) + this.fLength;
	}
	
	public final int getStartLine() { return this.fStartLine; }
	public final int getStopLine() { return this.fStopLine; }

	/**
	 * True whenever start and stop lines are equal, whatever the offsets are.
	 */
	public final boolean isSingleLineRegion() {
		if(this.fStartLine == this.fStopLine) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prints only offset, length and line offset, leaving out the name span and the line numbers.
	 */
	@Override
	public final String toString() {
		return "Offset:" + this.fOffset + " , Length:" + this.fLength + " , LineOffset:" + this.fLineOffset; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
