/*
 * Checks how the OEDT partitioner splits documents that hold nested comments, includes and
 * preprocessor references, and that typing re-partitions them correctly. Each test creates and
 * opens a file through OedtEditorTests, then assertPartition and type query TextUtilities under
 * the partitioning from EOedtToken.getOedtPartition(). assertPartition demands that the partition
 * at the text's first occurrence spans exactly that text, so a partition that ends early or late
 * fails. cleanUp runs after every test.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextUtilities;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** The partitioning of the OEDT editor's documents: nested comments and includes, and re-partitioning while typing. */
public class OedtPartitioningTest {

	/**
	 * Text outside every special partition reports the default content type.
	 */
	private static final String CODE = IDocument.DEFAULT_CONTENT_TYPE;
	private static final String COMMENT = EOedtToken.EDITOR_COMMENT.getPartitionName();

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void nestedCommentsAndIncludes() throws Exception {
		String source = "/* a /* b */ c */ MESSAGE 1.\n/** d /* e */ f */ MESSAGE 2.\n"
				+ "{parts.i &A={&GREETING} &B=2} MESSAGE 3.\n{&LIMIT} /* open /* */\nMESSAGE 4.\n";
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("parts.p", source));
		assertPartition(editor, "/* a /* b */ c */", COMMENT);
		assertPartition(editor, "/** d /* e */ f */", EOedtToken.EDITOR_OEDTDOC.getPartitionName());
		assertPartition(editor, "{parts.i &A={&GREETING} &B=2}", EOedtToken.EDITOR_INCLUDE.getPartitionName());
		assertPartition(editor, "{&LIMIT}", EOedtToken.EDITOR_PREPROCESSOR.getPartitionName());
		assertPartition(editor, "/* open /* */\nMESSAGE 4.\n", COMMENT);
		assertEquals(CODE, type(editor, source.indexOf("MESSAGE 1")));
		assertEquals(CODE, type(editor, source.indexOf("MESSAGE 3")));
	}

	@Test
	public void typingInANestedComment() throws Exception {
		// the second line starts inside the nested comment: typing there keeps the nesting depth
		String source = "/* a /* b\n   c */\n   d */\nMESSAGE 1.\n";
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("typing.p", source));
		OedtEditorTests.type(editor, source.indexOf("c */") + 1, "x");
		assertPartition(editor, "/* a /* b\n   cx */\n   d */", COMMENT);
		// Offsets are read again, since the typed x shifted everything after it.
		assertEquals(CODE, type(editor, OedtEditorTests.document(editor).get().indexOf("MESSAGE")));
	}

	/** The text is one partition of the type. */
	private static void assertPartition(OedtEditor pEditor, String pText, String pType) throws Exception {
		IDocument document = OedtEditorTests.document(pEditor);
		// With preferOpenPartitions false, the partition containing the text's first character is
		// returned, so the text's first occurrence must be where the partition starts.
		ITypedRegion region = OedtTests.ui(() -> TextUtilities.getPartition(document, EOedtToken.getOedtPartition(),
				document.get().indexOf(pText), false));
		assertEquals(pText, pType, region.getType());
		// Comparing the region's text catches partitions of the right type but with wrong bounds.
		assertEquals(pText, document.get(region.getOffset(), region.getLength()));
	}

	private static String type(OedtEditor pEditor, int pOffset) throws Exception {
		return OedtTests.ui(() -> TextUtilities.getContentType(OedtEditorTests.document(pEditor), EOedtToken.getOedtPartition(), pOffset, false));
	}
}
