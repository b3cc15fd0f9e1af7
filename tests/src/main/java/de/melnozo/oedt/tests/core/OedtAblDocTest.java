/*
 * Checks that the UI plugin's ENABLE_ABLDOC_HOOK preference switches ABLDocEnv's tag parser
 * between OEDT's parser class and DefaultTagParser. The single test parses the same COMMENT once
 * with the hook on, expecting a description and tags, and once with it off, expecting no tags. The
 * finally block turns the hook off even when an assertion fails, so the check after it always runs
 * with the default parser.
 */
package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

import com.progress.openedge.pdt.abldoc.core.model.ABLDocEnv;
import com.progress.openedge.pdt.abldoc.core.model.IDocModel;
import com.progress.openedge.pdt.abldoc.core.tag.DefaultTagParser;

import de.melnozo.oedt.ui.OedtUIPlugin;

/** With the UI preference ENABLE_ABLDOC_HOOK, PDSOE's ABLDoc reads OEDT doc comments with OEDT's tag parser (006). */
public class OedtAblDocTest {

	/**
	 * A doc comment whose continuation lines begin with spaces and '*', which only OEDT's parser
	 * strips before it reads the tags.
	 */
	private static final String COMMENT = "/** Greets one person.\n   * @param pName who\n   * @return the greeting */";

	@Test
	public void hookTurnsOedtDocCommentsIntoTags() throws Exception {
		IPreferenceStore store = OedtUIPlugin.getDefault().getPreferenceStore();
		try {
			store.setValue("ENABLE_ABLDOC_HOOK", true);
			assertEquals("de.melnozo.oedt.internal.core.abldoc.OedtDocCommentParser", ABLDocEnv.getInstance().getTagparser());
			IDocModel doc = ABLDocEnv.getInstance().parseComment(COMMENT);
			assertEquals("Greets one person.", doc.getDescription());
			// Each tag name, given without its '@', maps to the list of texts that follow it.
			assertEquals(Map.of("param", List.of("pName who"), "return", List.of("the greeting")), doc.getTags());
		} finally {
			store.setValue("ENABLE_ABLDOC_HOOK", false);
		}
		// without the hook, ABLDoc's own parser keeps the leading '*' and finds no tag
		assertEquals(DefaultTagParser.class.getName(), ABLDocEnv.getInstance().getTagparser());
		assertTrue(ABLDocEnv.getInstance().parseComment(COMMENT).getTags().isEmpty());
	}
}
