package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.caret;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.outline.OedtQuickOutlineControl;

/** Open declaration, jump between a class and its test, and the quick outline, run from the OEDT editor. */
public class OedtNavigationCommandsTest {

	private static String activeFile() throws Exception {
		return ui(() -> ((IFileEditorInput) page().getActiveEditor().getEditorInput()).getFile().getName());
	}

	@Test
	public void openDeclarationOpensTheMethod() throws Exception {
		IEditorPart editor = open(file("src/main.p"));
		caret(editor, "Greet(cName)");
		exec("openDeclaration");
		assertEquals("Greeter.cls", activeFile());
		String selected = ui(() -> {
			ITextEditor target = (ITextEditor) page().getActiveEditor();
			ITextSelection selection = (ITextSelection) target.getSelectionProvider().getSelection();
			return OedtViews.document(target).get().substring(selection.getOffset()).split("\n")[0];
		});
		assertTrue(selected, selected.contains("Greet("));
	}

	@Test
	public void jumpsBetweenClassAndTest() throws Exception {
		open(file("src/acme/Greeter.cls"));
		exec("jumpSourceTest");
		assertEquals("GreeterTest.cls", activeFile());
		exec("jumpSourceTest");
		assertEquals("Greeter.cls", activeFile());
	}

	@Test
	public void quickOutlineListsTheMembers() throws Exception {
		open(file("src/acme/Greeter.cls"));
		exec("quickOutline");
		List<String> labels = ui(() -> {
			List<String> texts = new ArrayList<>();
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getData() instanceof OedtQuickOutlineControl) {
					collect(shell, texts);
					((Window) shell.getData()).close();
				}
			}
			return texts;
		});
		assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.startsWith("Greet(")));
		assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.startsWith("Count")));
	}

	private static void collect(Control pControl, List<String> pTexts) {
		if (pControl instanceof Tree) {
			collect(((Tree) pControl).getItems(), pTexts);
		} else if (pControl instanceof Composite) {
			for (Control child : ((Composite) pControl).getChildren()) {
				collect(child, pTexts);
			}
		}
	}

	private static void collect(TreeItem[] pItems, List<String> pTexts) {
		for (TreeItem item : pItems) {
			pTexts.add(item.getText());
			collect(item.getItems(), pTexts);
		}
	}
}
