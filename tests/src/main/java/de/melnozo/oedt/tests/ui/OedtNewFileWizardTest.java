/*
 * Checks the seven OEDT new-file wizards in turn. For each case it looks the wizard up in the
 * workbench's new-wizard registry, initialises it on a fresh folder and sets the file name on its
 * first page. It then finishes the wizard and checks the file's content, the type of the editor it
 * opened and that editor's input. Each case row drives one pass of the loop, and the folder is
 * deleted after the last one.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** The seven OEDT new-file wizards, taken from the workbench's new-wizard registry, create their file and open it in the OEDT editor. */
public class OedtNewFileWizardTest {

	@Test
	public void eachWizardCreatesItsFileAndOpensIt() throws Exception {
		IFolder folder = project().getFolder("src/acme/wiz");
		// create fails if src/acme/wiz already exists, so the folder must not be left over from an
		// earlier run.
		folder.create(true, true, null);
		// Each row holds the suffix of the wizard id, the file the wizard must produce, and a
		// fragment its content must contain; the class headers carry acme.wiz, matching the folder
		// below src.
		String[][] cases = { { "NewClass", "NewClass.cls", "CLASS acme.wiz.NewClass:" }, { "NewInterface", "NewInterface.cls", "INTERFACE acme.wiz.NewInterface:" },
				{ "NewEnum", "NewEnum.cls", "ENUM acme.wiz.NewEnum:" }, { "NewProcedure", "newproc.p", "/* newproc.p */" },
				{ "NewInclude", "newinc.i", "/* newinc.i */" }, { "NewStructuredProcedure", "newsproc.p", "/* Main block */" },
				{ "NewStructuredInclude", "newsinc.i", "/* Definitions */" } };
		for (String[] c : cases) {
			IFile file = folder.getFile(c[1]);
			IEditorPart editor = ui(() -> {
				INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("de.melnozo.oedt.ui.wizards." + c[0]).createWizard();
				// The folder is the selection, so the wizard's file page takes it as the container
				// for the new file.
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(file.getParent()));
				WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
				// Creating the dialog adds the wizard's pages, so getPages()[0] is filled only
				// after this call. The name is then set without its extension ("newproc.p" becomes
				// "newproc"), so the wizard must append it itself, which the file lookup below
				// confirms.
				dialog.create();
				((WizardNewFileCreationPage) wizard.getPages()[0]).setFileName(c[1].substring(0, c[1].indexOf('.')));
				// Finish is run directly, not through a dialog button, and must report success.
				assertTrue(c[0], wizard.performFinish());
				dialog.close();
				return page().getActiveEditor();
			});
			// The content is decoded as UTF-8 and only has to contain the fragment, not match it.
			assertTrue(c[0], new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8).contains(c[2]));
			assertTrue(c[0], editor instanceof IOedtEditor);
			// The editor's input must be exactly the file of this case, not merely some file that
			// is open.
			assertEquals(c[0], file, ((IFileEditorInput) editor.getEditorInput()).getFile());
			// Closing without saving leaves no dirty editor for the next case.
			ui(() -> page().closeEditor(editor, false));
		}
		folder.delete(true, null);
	}
}
