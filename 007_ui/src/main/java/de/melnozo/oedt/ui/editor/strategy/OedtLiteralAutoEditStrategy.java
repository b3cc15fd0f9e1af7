/*
 * Routes typed text in the editor either to bracket completion or to smart line handling,
 * depending on user preferences; doAutoBracket and doSmartLine come from the abstract base
 * strategy.
 */
package de.melnozo.oedt.ui.editor.strategy;

import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

public class OedtLiteralAutoEditStrategy extends OedtAbstractAutoEditStrategy {
  public final void customizeDocumentCommand(IDocument document, DocumentCommand command) {
    String text = command.text;

    // Only text that is exactly one of these six bracket characters qualifies, so pasted or
    // multi-character text falls through to the later checks.
    if (text.equals("{") || text.equals("}") || text.equals("(") || text.equals(")")
        || text.equals("[") || text.equals("]")) {

      if (OedtUIPreferences.isAutoBracketing()) {
        doAutoBracket(document, command);
      }
    } else if (text.equals("\"") || text.equals("'")) {
      if (OedtUIPreferences.isAutoBracketingLiterals()) {
        doAutoBracket(document, command);
      }
    } else if (TextUtilities.endsWith(document.getLegalLineDelimiters(), text) != -1) {
      doSmartLine(document, command);
    }
  }
}
