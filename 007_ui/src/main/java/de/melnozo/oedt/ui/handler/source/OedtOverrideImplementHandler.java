/*
 * Opens the override/implement wizard at the caret of the active IOedtEditor. It collects
 * insertion points for the file's method set through the inherited getInsertions and bundles them
 * with the editor in OedtWizardData. It then passes that data, the document, the plugin's keyword
 * case and the caret offset to OedtOverrideImplementWizard. The wizard is shown in an
 * EditorCodeWizardDialog over the editor's shell. An offset of -1 opens nothing.
 */
package de.melnozo.oedt.ui.handler.source;

import com.openedge.pdt.text.wizards.EditorCodeWizardDialog;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.wizard.OedtOverrideImplementWizard;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtOverrideImplementHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			final int offset = openedgeEditor.getRealOffset();
			if (offset != -1) {
				final IOedtKeywordCase keywordCase = OedtUIPlugin.getKeywordCase();
				final IDocument document = openedgeEditor.getDocument();
				// Insertions are requested only for SOURCE_METHOD_SET, so the wizard's insertion
				// positions come from the method set.
				final List<OedtWizardInsertion> insertions = getInsertions(openedgeEditor.getSourceFile(),
						EOedtElement.SOURCE_METHOD_SET);
				final OedtWizardData wizardData = new OedtWizardData(openedgeEditor, insertions);
				final IWizard wizard = new OedtOverrideImplementWizard(wizardData, document, keywordCase, offset);
				final WizardDialog dialog = new EditorCodeWizardDialog(openedgeEditor.getSite().getShell(), wizard);
				// The value returned by open is not used, so the handler returns null whether the
				// wizard finishes or is cancelled.
				dialog.open();
			}
		}
		return null;
	}
}
