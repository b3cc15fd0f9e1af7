/*
 * Toggles an ABL line breakpoint on the ruler line that was clicked last. It builds a stand-alone
 * text selection that holds only that line number and passes it, with the editor, to a new
 * ABLBreakpointAdapter. A CoreException from the toggle is caught and ignored, so a failed toggle
 * shows no error.
 */
package de.melnozo.oedt.ui.editor.actions;

import com.openedge.pdt.debug.ui.breakpoints.ABLBreakpointAdapter;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * The OeDT toggle breakpoint action
 */
public class OedtToggleBreakpoint extends TextEditorAction
{

  public OedtToggleBreakpoint(ResourceBundle bundle, String prefix, IOedtEditor editor)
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
      ABLBreakpointAdapter adapter = new ABLBreakpointAdapter();
      ISelection selection = createSelection(rulerInfo.getLineOfLastMouseButtonActivity());
      try
      {
        adapter.toggleLineBreakpoints(editor, selection);
      }
      catch (CoreException e)
      {
      }

    }
  }

  /**
   * The selection carries only the line: offset and length are 0 and text is null, so only the
   * start and end line give useful values. isEmpty returns false so the selection is not treated
   * as empty.
   */
  private final ISelection createSelection(final int line)
  {

    return new ITextSelection() {

      public boolean isEmpty()
      {
        return false;
      }

      public int getOffset()
      {
        return 0;
      }

      public int getLength()
      {
        return 0;
      }

      public int getStartLine()
      {
        return line;
      }

      public int getEndLine()
      {
        return line;
      }

      public String getText()
      {
        return null;
      }
    };

  }
}
