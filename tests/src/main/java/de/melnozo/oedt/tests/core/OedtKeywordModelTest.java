package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.antlr.runtime.Token;
import org.eclipse.core.runtime.Path;
import org.junit.Assume;
import org.junit.Test;

import de.melnozo.oedt.antlr.IOedtTokenStream;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;

/** The keyword model of the core bundle answers for keywords, data types, abbreviations and keyword objects. */
public class OedtKeywordModelTest {

	@Test
	public void answersKeywordsAndAbbreviations() {
		// The test is skipped, not failed, when the bundle is not started.
		Assume.assumeNotNull(OedtCorePlugin.getDefault()); // the data files come with the started bundle
		IOedtKeywordModel model = OedtCorePlugin.getDefault().getKeywordModel();
		assertTrue(model.isKeyword("define") && model.isKeyword("DEF") && !model.isKeyword("iCount"));
		assertTrue(model.isDatatype("character") && !model.isDatatype("DEFINE"));
		// The abbreviation is the missing rest of the keyword: "def" plus "INE" gives DEFINE.
		assertEquals("INE", model.getAbbreviation("def"));
		assertEquals("DEFINE", model.getKeyword("Def").getName());
		assertFalse(model.getKeywordObject(EOedtElement.OBJECTS_SESSION).getAttributes().isEmpty());

		// VAR as the VAR statement is never expanded, VAR after DEFINE is
		IOedtTokenStream stream = OedtCorePlugin.getTokenStream(new Path("t.p"), "VAR INT i.\nDEFINE VAR j AS INT.");
		stream.fill();
		List<Token> tokens = stream.getDefaultChannelTokens();
		// Default tokens: VAR(0) INT(1) i(2) .(3) DEFINE(4) VAR(5).
		assertNull(model.getAbbreviation(tokens.get(0)));
		assertEquals("IABLE", model.getAbbreviation(tokens.get(5)));
	}
}
