/* Stand-in for PDSOE's com.openedge.pdt.project.PropathIncludeToolingEntry (PDSOE API, not available): the includeTooling attribute of a PROPATH entry. */
package com.openedge.pdt.project;

public class PropathIncludeToolingEntry {
	private final boolean includeTooling;

	public PropathIncludeToolingEntry(boolean includeTooling) {
		this.includeTooling = includeTooling;
	}

	public boolean isIncludeTooling() {
		return includeTooling;
	}
}
