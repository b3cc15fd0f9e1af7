/*
 * Runs quick assist on the ruler line that was clicked last. It fetches the vertical ruler adapter
 * and turns that line into a region of the editor's document. It then moves the caret to the start
 * of the line and asks the editor's text operation target to do QUICK_ASSIST. If an adapter, the
 * document or the line lookup is missing, the action stops and does nothing.
 */
package de.melnozo.oedt.ui.editor.actions;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * The OeDT quick assist action
 */
public class OedtQuickAssist extends TextEditorAction
{

  public OedtQuickAssist(ResourceBundle bundle, String prefix, IOedtEditor editor)
  {
    super(bundle, prefix, editor);
  }

  @Override
  public void run()
  {
    ITextEditor editor = getTextEditor();
    IVerticalRulerInfo rulerInfo = (IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class);
    if (rulerInfo != null)
    {
      // The line comes from the last mouse click on the ruler, not from the caret, so the action
      // works on the line that was clicked.
      int line = rulerInfo.getLineOfLastMouseButtonActivity();

      IDocument document = editor.getDocumentProvider()
          .getDocument(editor.getEditorInput());
      if (document != null)
      {
        IRegion region = null;
        try
        {
          // getLineInformation throws BadLocationException for a line outside the document; the
          // empty catch leaves region null, and the action then does nothing.
          region = document.getLineInformation(line);
        }
        catch (BadLocationException e)
        {

        }
        if (region != null)
        {
          ITextOperationTarget operation = (ITextOperationTarget) editor.getAdapter(ITextOperationTarget.class);
          if (operation != null && operation.canDoOperation(ISourceViewer.QUICK_ASSIST))
          {
            // A zero-length selection at the line's start offset makes quick assist work on the
            // clicked line instead of the earlier caret position.
            editor.selectAndReveal(region.getOffset(), 0);
            operation.doOperation(ISourceViewer.QUICK_ASSIST);
          }

        }
      }
    }
  }
}
