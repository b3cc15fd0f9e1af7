/* Stand-in for PDSOE's documentation model behind com.progress.openedge.pdt.abldoc.core.model.IDocModel (PDSOE API, not available). */
package com.progress.openedge.pdt.abldoc.core.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocModel implements IDocModel {

	private final Map<String, List<String>> fTags = new LinkedHashMap<>();
	private String fRawComment;
	private String fDescription = "";

	DocModel(String rawComment) {
		fRawComment = rawComment;
	}

	@Override
	public String getRawComment() {
		return fRawComment;
	}

	@Override
	public void setRawComment(String rawComment) {
		fRawComment = rawComment;
	}

	@Override
	public String getDescription() {
		return fDescription;
	}

	@Override
	public void setDescription(String description) {
		fDescription = description;
	}

	@Override
	public Map<String, List<String>> getTags() {
		return fTags;
	}
}
