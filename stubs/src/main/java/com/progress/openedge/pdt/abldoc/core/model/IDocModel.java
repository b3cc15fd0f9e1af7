/* Stand-in for PDSOE's com.progress.openedge.pdt.abldoc.core.model.IDocModel (PDSOE API, not available): the documentation
 * of one element: its raw comment and what a tag parser reads from it. */
package com.progress.openedge.pdt.abldoc.core.model;

import java.util.List;
import java.util.Map;

public interface IDocModel {

	String getRawComment();

	void setRawComment(String rawComment);

	/** @return the text before the first tag */
	String getDescription();

	void setDescription(String description);

	/** @return the texts of each tag by tag name (without '@'), in the order of the comment */
	Map<String, List<String>> getTags();
}
