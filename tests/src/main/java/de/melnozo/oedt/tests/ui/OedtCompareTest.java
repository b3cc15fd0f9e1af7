/*
 * Builds a DiffNode of two fixture files and asks CompareUI for its content viewer in a temporary
 * shell under the workbench window. The viewer must be an OedtTextMergeViewer. After its input is
 * set, every StyledText in the shell is collected and the one showing IGreeter.cls is picked by
 * its first line. The style at the INTERFACE keyword must carry the keyword colour from OEDT's
 * preferences. The shell is disposed in finally.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.compare.OedtTextMergeViewer;
import de.melnozo.oedt.ui.editor.EOedtToken;

/** Two ABL files compare in the content merge viewer that the compare extension point gives for them: OEDT's, with ABL colouring. */
public class OedtCompareTest {

	@Test
	public void comparesAblFilesWithColouring() throws Exception {
		DiffNode input = new DiffNode(new ResourceNode(file("src/acme/Greeter.cls")), new ResourceNode(file("src/acme/IGreeter.cls")));
		// The keyword colour as currently set in the plugin's preference store, under the keyword
		// token's name.
		RGB keyword = PreferenceConverter.getColor(OedtUIPlugin.getDefault().getPreferenceStore(), EOedtToken.EDITOR_KEYWORD.getPartitionName());
		ui(() -> {
			Shell shell = new Shell(page().getWorkbenchWindow().getShell());
			try {
				Viewer viewer = CompareUI.findContentViewer(null, input, shell, new CompareConfiguration());
				// The viewer's toString is the failure message.
				assertTrue(String.valueOf(viewer), viewer instanceof OedtTextMergeViewer);
				viewer.setInput(input);
				List<StyledText> texts = new ArrayList<>();
				collect(shell, texts);
				// get() throws if no pane shows that text, which fails the test.
				StyledText right = texts.stream().filter(t -> t.getText().startsWith("/** Something that greets. */")).findFirst().get();
				int offset = right.getText().indexOf("INTERFACE");
				// getStyleRangeAtOffset returns null for unstyled text, which fails here too.
				assertEquals(keyword, right.getStyleRangeAtOffset(offset).foreground.getRGB());
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	private static void collect(Composite parent, List<StyledText> texts) {
		for (Control child : parent.getChildren()) {
			// The children of a StyledText are not searched further.
			if (child instanceof StyledText text) {
				texts.add(text);
			} else if (child instanceof Composite composite) {
				collect(composite, texts);
			}
		}
	}
}
