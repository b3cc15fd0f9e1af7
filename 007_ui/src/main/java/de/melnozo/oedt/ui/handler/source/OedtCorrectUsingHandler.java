/*
 * Runs the correct-using command for the active editor. When the editor is an IOedtEditor and the
 * using preference is on, it builds a using context from the editor's source file and document and
 * hands that context to OedtCorrectUsing. OedtCorrectUsing also receives
 * resolveNonUniqueMissingUsings as a callback. That callback asks the user, in one ListDialog per
 * ambiguous name, which element to use and returns the picks.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.hyperlink.OedtHyperlinkContentProvider;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.using.IOedtMissingUsingAnalyzer;
import de.melnozo.oedt.ui.text.using.IOedtUsingContext;
import de.melnozo.oedt.ui.text.using.OedtCorrectUsing;
import de.melnozo.oedt.ui.text.using.OedtUsingFactory;
import de.melnozo.oedt.ui.views.OedtLabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCorrectUsingHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		// Both conditions must hold; with any other editor or with the preference off, the command
		// changes nothing and returns null.
		if (activeEditor instanceof IOedtEditor oedtEditor && OedtUIPreferences.isUsingActive()) {
			final IOedtUsingContext usingContext = new OedtUsingFactory().getUsingContext(
					oedtEditor.getSourceFile(), oedtEditor.getDocument());
			final OedtCorrectUsing correctUsing = new OedtCorrectUsing();
			// The method reference lets the correction step turn to the user only for names that
			// map to more than one candidate element.
			correctUsing.correctUsingStatements(usingContext, this::resolveNonUniqueMissingUsings);
		}
		return null;
	}

	/**
	 * Collects one chosen element per ambiguous name. A name whose dialog gives no result or more
	 * than one result adds nothing, so the returned list can be shorter than the map.
	 */
	private List<IOedtElement> resolveNonUniqueMissingUsings(final IOedtMissingUsingAnalyzer analyzer) {
		final List<IOedtElement> elements = new ArrayList<>();
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		final Map<String, List<IOedtElement>> nonUniqueMissingUsingStatements = analyzer
				.getNonUniqueMissingUsingElements();
		// Dialogs open one after another in the map's iteration order, so two ambiguous names mean
		// two modal dialogs in a row.
		for (final Map.Entry<String, List<IOedtElement>> entry : nonUniqueMissingUsingStatements.entrySet()) {
			final ListDialog dialog = new ListDialog(shell);
			dialog.setContentProvider(new OedtHyperlinkContentProvider());
			dialog.setLabelProvider(new OedtLabelProvider());
			dialog.setTitle("Correct Usings");
			dialog.setMessage("Add missing using statement for: " + entry.getKey());
			dialog.setInput(entry.getValue());
			dialog.open();
			// getResult is checked for null before its length, so closing the dialog without a
			// result is skipped instead of failing.
			if (dialog.getResult() != null && dialog.getResult().length == 1) {
				elements.add((IOedtElement) dialog.getResult()[0]);
			}
		}
		return elements;
	}
}
