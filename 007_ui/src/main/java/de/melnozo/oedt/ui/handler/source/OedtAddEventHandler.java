/*
 * Opens the event wizard for the active OpenEdge editor at its current offset, handing it the
 * document, keyword case setting and candidate insertions for event sets.
 */
package de.melnozo.oedt.ui.handler.source;

import com.openedge.pdt.text.wizards.EditorCodeWizardDialog;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.wizard.OedtEventWizard;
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

public class OedtAddEventHandler extends AbstractOedtSourceHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {

    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
    // Any other active editor, or none, makes the command do nothing.
    if (editorPart instanceof IOedtEditor) {
      IOedtEditor oedtEditor = (IOedtEditor) editorPart;
      int offset = oedtEditor.getRealOffset();
      // An offset of -1 is treated as no usable position, so no wizard is shown.
      if (offset != -1) {
        IOedtKeywordCase oedtKeywordCase = OedtUIPlugin.getKeywordCase();
        IDocument document = oedtEditor.getDocument();

        // Insertions are collected from the editor's source file for event set elements and reach
        // the wizard through the wizard data.
        List<OedtWizardInsertion> insertions = getInsertions(oedtEditor.getSourceFile(), EOedtElement.SOURCE_EVENT_SET);
        OedtWizardData wizardData = new OedtWizardData(oedtEditor, insertions);
        IWizard wizard = new OedtEventWizard(wizardData, document, oedtKeywordCase, offset);
        WizardDialog dialog = new EditorCodeWizardDialog(editorPart.getSite().getShell(), wizard);

        // The dialog's return code is ignored, so cancelling and finishing end the command alike.
        dialog.open();
      }
    }
    // The command has no result value, so every path returns null.
    return null;
  }
}
