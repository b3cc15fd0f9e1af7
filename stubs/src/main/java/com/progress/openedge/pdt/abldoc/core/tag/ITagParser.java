/* Stand-in for PDSOE's com.progress.openedge.pdt.abldoc.core.tag.ITagParser (PDSOE API, not available): reads the
 * description and the tags of a comment. */
package com.progress.openedge.pdt.abldoc.core.tag;

import com.progress.openedge.pdt.abldoc.core.model.DocType;
import com.progress.openedge.pdt.abldoc.core.model.IDocModel;

import java.util.List;

public interface ITagParser {

	List<DocType> getHandledTypes();

	void populateTags(IDocModel docModel);
}
