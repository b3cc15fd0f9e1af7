/*
 * Removes trailing whitespace from every line of a document and, if the preference is set,
 * replaces each tab with the configured indentation string. The text is read line by line into a
 * list that holds either the new content or null for each line index. Only the changed lines are
 * then written back, inside a single sequential rewrite session. For example, "a\t  " becomes "a".
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;

public class OedtTrimDocumentHandler {

  public static final void trimDocument(IDocument document) {

    boolean replaceTabWithSpaces = OedtUIPreferences.isReplaceTabWithSpaces();
    String tabReplace = OedtUIPreferences.getIndentationString();

    String text = document.get();
    if (text == null) {
      return;
    }

    boolean change = false;
    List<String> changes = new ArrayList<>(document.getNumberOfLines());
    BufferedReader reader = new BufferedReader(new StringReader(text));
    try {
      while (reader.ready()) {
        String line = reader.readLine();
        if (line == null) {
          break;
        } else {
          // readLine has already removed the line terminator, so this strips only spaces and tabs
          // at the end of the line.
          String trim = line.replaceAll("\\s+$", "");
          if (replaceTabWithSpaces) {
            // Tabs are replaced after trimming, so trailing tabs are already gone by this point.
            trim = trim.replaceAll("\t", tabReplace);
          }
          if (!line.equals(trim)) {
            changes.add(trim);
            change = true;
          } else {
            // The null placeholder keeps list index i aligned with document line i.
            changes.add(null);
          }
        }
      }
    } catch (IOException ignore) {
      // should not happen
    }

    if (!change) {
      return;
    }
    DocumentRewriteSession session = null;

    try {
      // The document is cast without a type check, so it must implement IDocumentExtension4.
      session = ((IDocumentExtension4) document).startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
      for (int i = 0; i < changes.size(); i++) {
        String line = changes.get(i);
        if (line != null) {
          try {
            IRegion region = document.getLineInformation(i);
            // Replacing one line's content leaves the numbers of the following lines unchanged,
            // since a trimmed line contains no line break.
            document.replace(region.getOffset(), region.getLength(), line);
          } catch (BadLocationException e) {
            e.printStackTrace();
          }
        }
      }
    } finally {
      ((IDocumentExtension4) document).stopRewriteSession(session);
    }
  }
}
