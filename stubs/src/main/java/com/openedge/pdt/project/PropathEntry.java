/* Stand-in for PDSOE's com.openedge.pdt.project.PropathEntry (PDSOE API, not available): one <propathentry> of a .propath file, its path as written (macros unresolved). */
package com.openedge.pdt.project;

public class PropathEntry {
	private final String kind;
	private final String path;
	private final PropathExcludedEntry excludedEntry;
	private final PropathIncludeToolingEntry includeToolingEntry;

	/** @param excluding the excluding attribute, null when absent; @param includeTooling the includeTooling attribute, null when absent */
	public PropathEntry(String kind, String path, String excluding, String includeTooling) {
		this.kind = kind;
		this.path = path;
		this.excludedEntry = excluding == null ? null : new PropathExcludedEntry(excluding);
		this.includeToolingEntry = includeTooling == null ? null : new PropathIncludeToolingEntry(Boolean.parseBoolean(includeTooling));
	}

	public String getKind() {
		return kind;
	}

	public String getPath() {
		return path;
	}

	public PropathExcludedEntry getExcludedEntry() {
		return excludedEntry;
	}

	public PropathIncludeToolingEntry getIncludeToolingEntry() {
		return includeToolingEntry;
	}
}
