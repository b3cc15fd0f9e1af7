/*
 * Checks that the member commands open their code wizard only in a class file, and the procedure
 * commands only in a procedure file. In the other kind of file each command must be disabled.
 * wizard runs a command through execDialog, reads the wizard's class name from the WizardDialog
 * behind the opened shell and closes it. expected derives the name that the wizard's class must
 * have.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.execDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.jface.wizard.WizardDialog;
import org.junit.Test;

/** The add-member and override/implement commands open their code wizards (classes) or are disabled (procedures and vice versa). */
public class OedtCodeWizardCommandsTest {

	/**
	 * Command ids, passed as they are to exec and used as the base of the expected wizard name.
	 */
	private static final String[] CLASS_WIZARDS = { "addConstructor", "addEvent", "addMethod", "addProperty", "overrideImplement" };
	private static final String[] PROCEDURE_WIZARDS = { "addFunction", "addProcedure" };

	/** Runs the command; returns the name of the wizard in the dialog it opened, after closing it. */
	private static String wizard(String pCommand) throws Exception {
		return execDialog(pCommand, shell -> {
			// JFace stores the owning Window as the shell's data, which is how the dialog is
			// reached from the shell.
			WizardDialog dialog = (WizardDialog) shell.getData();
			String name = dialog.getCurrentPage().getWizard().getClass().getSimpleName();
			dialog.close();
			return name;
		});
	}

	/** addMethod: OedtMethodWizard, overrideImplement: OedtOverrideImplementWizard */
	private static String expected(String pCommand) {
		// Only a leading "add" is removed: addEvent gives Event and OedtEventWizard, while
		// overrideImplement keeps its whole name and gives OedtOverrideImplementWizard.
		String kind = pCommand.replaceFirst("^add", "");
		return "Oedt" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Wizard";
	}

	@Test
	public void classWizardsOpen() throws Exception {
		open(file("src/acme/Greeter.cls"));
		for (String command : CLASS_WIZARDS) {
			assertEquals(expected(command), wizard(command));
		}
		for (String command : PROCEDURE_WIZARDS) {
			// The command must throw NotEnabledException; doing nothing would not pass.
			assertThrows(command, NotEnabledException.class, () -> exec(command));
		}
	}

	@Test
	public void procedureWizardsOpen() throws Exception {
		open(file("src/main.p"));
		for (String command : PROCEDURE_WIZARDS) {
			assertEquals(expected(command), wizard(command));
		}
		for (String command : CLASS_WIZARDS) {
			assertThrows(command, NotEnabledException.class, () -> exec(command));
		}
	}
}
