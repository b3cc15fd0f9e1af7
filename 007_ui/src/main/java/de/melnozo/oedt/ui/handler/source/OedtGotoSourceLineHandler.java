/*
 * Runs the ListingLineNumber editor action against the active IOedtEditor. The editor is wrapped
 * in OedtSourceEditorActionsDataProviderAdapter, which gives the action its data. The action is
 * built with the plugin's action bundle and run once. Editors of any other type are ignored, and
 * the handler returns null.
 */
package de.melnozo.oedt.ui.handler.source;

import com.openedge.pdt.text.actions.editor.ListingLineNumber;

import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.actions.OedtActionBundle;
import de.melnozo.oedt.ui.openedge.OedtSourceEditorActionsDataProviderAdapter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtGotoSourceLineHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			final OedtSourceEditorActionsDataProviderAdapter dataProvider
				= new OedtSourceEditorActionsDataProviderAdapter(openedgeEditor);
			// A new action and adapter are built on every command, so the action reads from the
			// editor that is active at that moment.
			final ListingLineNumber listingLineNumber = new ListingLineNumber(OedtActionBundle.getBundle(), "", dataProvider);
			listingLineNumber.run();
		}
		return null;
	}
}
