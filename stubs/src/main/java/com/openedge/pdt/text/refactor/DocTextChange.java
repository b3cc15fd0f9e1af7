/* Stand-in for PDSOE's com.openedge.pdt.text.refactor.DocTextChange (PDSOE API, not available): one text replacement in a document. */
package com.openedge.pdt.text.refactor;

public class DocTextChange {

	private final int offset;
	private final int length;
	private final String text;

	public DocTextChange(int offset, int length, String text) {
		this.offset = offset;
		this.length = length;
		this.text = text;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public String getText() {
		return text;
	}
}
