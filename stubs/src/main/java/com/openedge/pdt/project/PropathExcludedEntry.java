/* Stand-in for PDSOE's com.openedge.pdt.project.PropathExcludedEntry (PDSOE API, not available): the excluding attribute of a PROPATH entry (paths separated by ¦). */
package com.openedge.pdt.project;

public class PropathExcludedEntry {
	private final String excluded;

	public PropathExcludedEntry(String excluded) {
		this.excluded = excluded;
	}

	public String getExcludedEntryString() {
		return excluded;
	}
}
