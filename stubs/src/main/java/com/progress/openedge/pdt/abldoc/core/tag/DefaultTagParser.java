/* Stand-in for PDSOE's com.progress.openedge.pdt.abldoc.core.tag.DefaultTagParser (PDSOE API, not available): reads a
 * classic comment, "/* text @tag text ... *&#47;": the lines before the first "@name" are the description, each "@name"
 * line starts a tag, the lines after it continue it. Empty lines and lines of only '-', '*' or '=' are skipped. */
package com.progress.openedge.pdt.abldoc.core.tag;

import com.progress.openedge.pdt.abldoc.core.model.DocType;
import com.progress.openedge.pdt.abldoc.core.model.IDocModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultTagParser implements ITagParser {

	@Override
	public List<DocType> getHandledTypes() {
		return List.of(DocType.ALL);
	}

	@Override
	public void populateTags(IDocModel docModel) {
		String comment = docModel.getRawComment() == null ? "" : docModel.getRawComment().trim();
		if (comment.startsWith("/*")) {
			comment = comment.substring(2);
		}
		if (comment.endsWith("*/")) {
			comment = comment.substring(0, comment.length() - 2);
		}

		StringBuilder description = new StringBuilder();
		StringBuilder text = description;
		String tag = null;
		for (String line : comment.split("\\R")) {
			String trimmed = line.trim();
			if (trimmed.matches("[-*=]*")) {
				continue;
			}
			if (trimmed.startsWith("@")) {
				addTag(docModel, tag, text);
				String[] parts = trimmed.substring(1).split("\\s+", 2);
				tag = parts[0];
				text = new StringBuilder(parts.length > 1 ? parts[1] : "");
			} else {
				text.append(text.length() > 0 ? "\n" : "").append(trimmed);
			}
		}
		addTag(docModel, tag, text);
		docModel.setDescription(description.toString());
	}

	private static void addTag(IDocModel docModel, String tag, StringBuilder text) {
		if (tag != null) {
			docModel.getTags().computeIfAbsent(tag, k -> new ArrayList<>()).add(text.toString());
		}
	}
}
