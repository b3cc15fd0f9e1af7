package de.melnozo.oedt.tests.commands;

import org.eclipse.help.IContext;
import org.eclipse.ui.help.AbstractHelpUI;

/** The workbench's help UI in the test workbench (it has no help bundles): keeps the last search. */
public class OedtEditorHelpUI extends AbstractHelpUI {

	static volatile String fSearch;

	@Override
	public void search(String pExpression) {
		fSearch = pExpression;
	}

	@Override
	public void displayHelp() {
	}

	@Override
	public void displayContext(IContext pContext, int pX, int pY) {
	}

	@Override
	public void displayHelpResource(String pHref) {
	}

	@Override
	public boolean isContextHelpDisplayed() {
		return false;
	}
}
