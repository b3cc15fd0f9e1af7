/* Stand-in for PDSOE's com.progress.openedge.pdt.abldoc.core.model.ABLDocEnv (PDSOE API, not available): the ABLDoc
 * settings, here the class name of the tag parser, which is instantiated by that name for each comment. */
package com.progress.openedge.pdt.abldoc.core.model;

import com.progress.openedge.pdt.abldoc.core.tag.DefaultTagParser;
import com.progress.openedge.pdt.abldoc.core.tag.ITagParser;

public class ABLDocEnv {

	private static final ABLDocEnv INSTANCE = new ABLDocEnv();

	private volatile String fTagparser = DefaultTagParser.class.getName();

	public static ABLDocEnv getInstance() {
		return INSTANCE;
	}

	/** @return the fully qualified class name of the tag parser */
	public String getTagparser() {
		return fTagparser;
	}

	public void setTagparser(String className) {
		fTagparser = className;
	}

	/**
	 * Reads a comment with a new instance of the tag parser, loaded by its class name from this bundle (fragments
	 * included).
	 *
	 * @throws ReflectiveOperationException if the tag parser can't be instantiated
	 */
	public IDocModel parseComment(String rawComment) throws ReflectiveOperationException {
		ITagParser parser = (ITagParser) Class.forName(fTagparser, true, ABLDocEnv.class.getClassLoader()).getDeclaredConstructor()
				.newInstance();
		IDocModel model = new DocModel(rawComment);
		parser.populateTags(model);
		return model;
	}
}
