/*
 * Shared base for the editor source handlers. getTextSelection pulls the current text selection
 * from an editor. getInsertions builds the placement choices that the code wizards offer for a new
 * member of a given element type. Subclasses call getInsertions with the member set they add to
 * and pass the resulting list into OedtWizardData.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;

public abstract class AbstractOedtSourceHandler extends AbstractHandler {

  /**
   * Returns null when the provider's selection is not textual, so callers must check for null
   * before reading offsets or lengths.
   */
  protected ITextSelection getTextSelection(IOedtEditor editor) {
    ISelectionProvider selectionProvider = editor.getSelectionProvider();
    ISelection selection = selectionProvider.getSelection();
    if (selection instanceof ITextSelection) {
      return (ITextSelection) selection;
    } else {
      return null;
    }
  }

  protected List<OedtWizardInsertion> getInsertions(IOedtSourceFile sourceFile, EOedtElement type) {
    List<OedtWizardInsertion> insertions = new ArrayList<OedtWizardInsertion>();
    IOedtSourceMemberSet sourceMemberSet = sourceFile.getMemberSet(type);
    // With no member set of this type there is nothing to place relative to, so the cursor
    // position is the only choice offered.
    if (sourceMemberSet == null) {
      insertions.add(new OedtWizardInsertion(EOedtWizardInsertion.CURRENT_CURSOR));
      return insertions;
    }

    // The four fixed choices always come first in this order, followed by one entry per existing
    // member in the order getChildren yields them. For example, a set holding two members gives
    // six entries.
    insertions.add(new OedtWizardInsertion(EOedtWizardInsertion.ALPHABETICAL));
    insertions.add(new OedtWizardInsertion(EOedtWizardInsertion.CURRENT_CURSOR));
    insertions.add(new OedtWizardInsertion(EOedtWizardInsertion.FIRST));
    insertions.add(new OedtWizardInsertion(EOedtWizardInsertion.LAST));

    Collection<IOedtSourceMember> sourceMembers = sourceMemberSet.getChildren();
    for (IOedtSourceMember sourceMember : sourceMembers) {
      insertions.add(new OedtWizardInsertion(sourceMember));
    }
    return insertions;
  }
}
