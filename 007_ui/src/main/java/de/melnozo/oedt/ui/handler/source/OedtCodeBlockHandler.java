/*
 * Moves the cursor between the two ends of the code block around it. It first asks the editor's
 * bracket matcher for a matching region and jumps to its other end. When no bracket matches,
 * findBlock picks the tightest folding region that contains the offset, and the cursor toggles
 * between that region's indented start and its end just before the final line separator.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCodeBlockHandler extends AbstractOedtSourceHandler {

  @Override
  public final Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
    if (editorPart instanceof IOedtEditor) {
      IOedtEditor oedtEditor = (IOedtEditor) editorPart;
      IDocument document = oedtEditor.getDocument();
      int offset = oedtEditor.getRealOffset();
      if (offset != -1) {

        // A non-null match is the bracket region the matcher finds for this offset; this branch
        // jumps across it without touching folding annotations.
        IRegion match = oedtEditor.getBracketMatcher().match(document, offset);
        if (match != null) {
          // For example, with a match at offset 10 and length 6: a cursor at 16 jumps to 11, just
          // inside the opening bracket, and any other cursor position jumps to 16.
          if (offset == match.getOffset() + match.getLength()) {
            oedtEditor.selectAndReveal(match.getOffset() + 1, 0);
          } else {
            oedtEditor.selectAndReveal(match.getOffset() + match.getLength(), 0);
          }
        } else {
          // The folding fallback needs a ProjectionViewer; with any other viewer the command ends
          // without moving.
          ISourceViewer sourceViewer = (ISourceViewer) oedtEditor.getAdapter(ISourceViewer.class);

          if (sourceViewer instanceof ProjectionViewer) {
            ProjectionViewer projectionViewer = (ProjectionViewer) sourceViewer;
            ProjectionAnnotationModel projectionAnnotationModel = projectionViewer.getProjectionAnnotationModel();

            Position block = findBlock(projectionAnnotationModel, offset);
            if (block == null) {
              return null;
            }

            // remove brackets
            String code = OedtDocumentUtil.getDocumentText(document, block.getOffset(), block.getLength() - System.lineSeparator().length());
            if (code == null) {
              return null;
            }

            // The start skips the leading part returned by getPaddings, so the cursor lands on the
            // block's first non-padding character instead of the line start.
            String pads = OedtString.getPaddings(code);
            int blockStart = block.getOffset() + pads.length();
            // For example, a block at offset 100 with length 50, a one-character line separator
            // and four padding characters gives blockStart 104 and blockEnd 149.
            int blockEnd = block.getOffset() + block.getLength() - System.lineSeparator().length();

            // Pressing again at the end jumps back to the start, so repeated use alternates
            // between the two ends.
            if (offset == blockEnd) {
              oedtEditor.selectAndReveal(blockStart, 0);
            } else {
              oedtEditor.selectAndReveal(blockEnd, 0);
            }

          }
        }
      }
    }
    
    return null;
  }

  /**
   * Returns the smallest folding position whose range contains offset, with both ends inclusive,
   * or null when none does. For example, regions 0..200 and 50..120 both contain offset 60, and
   * the second wins because it is shorter. Among equal lengths the first one iterated is kept,
   * because the comparison is strict.
   */
  private Position findBlock(ProjectionAnnotationModel projectionAnnotationModel, int offset) {
    List<ProjectionAnnotation> projectionAnnotations = new ArrayList<ProjectionAnnotation>();
    // Non-projection annotations in the model are ignored.
    Iterator<?> it = projectionAnnotationModel.getAnnotationIterator();
    while (it.hasNext()) {
      Object element = it.next();
      if (element instanceof ProjectionAnnotation) {
        projectionAnnotations.add((ProjectionAnnotation) element);
      }
    }

    Position result = null;
    int dist = Integer.MAX_VALUE;
    for (ProjectionAnnotation projectionAnnotation : projectionAnnotations) {
      Position position = projectionAnnotationModel.getPosition(projectionAnnotation);
      int endPosition = position.getOffset() + position.getLength();

      if (position.getOffset() <= offset && endPosition >= offset) {
        if (position.getLength() < dist) {
          result = position;
          dist = position.getLength();
        }
      }
    }
    return result;
  }
}
