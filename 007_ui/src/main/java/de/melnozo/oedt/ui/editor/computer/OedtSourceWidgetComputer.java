package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceWidget;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * OEDT Source Widget Computer
 * 
 */

public class OedtSourceWidgetComputer implements IOedtComputer {

  private final IOedtComputerContext fContext;
  private final List<IOedtSourceWidget> fWidgets;

  public OedtSourceWidgetComputer(IOedtComputerContext context) {
    fContext = context;
    fWidgets = new ArrayList<IOedtSourceWidget>();
  }

  /**
   * compute
   */
  public final void compute(IOedtCodeAssistContext codeAssistReference) {
    /** don't include elements if super class context */
    if (fContext.isSuperContext()) {
      // As with variables, a super context gets no widgets, not even super class ones.
      return;
    }

    /** include container members */
    if (!fContext.isThisObjectContext()) {
      // Widgets of the enclosing member container are only offered outside a this-object context;
      // they come before source and super class widgets in the result order.
      IOedtSourceMember sourceMember = fContext.getMember();
      if (sourceMember != null && sourceMember instanceof IOedtSourceMemberContainer) {
        IOedtSourceMemberContainer sourceMemberContainer = (IOedtSourceMemberContainer) sourceMember;
        computeMembers(sourceMemberContainer.getWidgets());
        computeMembers(codeAssistReference.getSourceMemberContainerMembers().get(EOedtElement.SOURCE_WIDGET_SET));
      }
    }

    /** include source members */
    computeMembers(codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_WIDGET_SET));

    /** include super class members */
    Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();
    for (Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry: map.entrySet()) {
      // A super class file without widgets yields null, which computerSuperMembers accepts.
      List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_WIDGET_SET);
      computerSuperMembers(entry.getKey(), superMembers);
    }
  }

  /**
   * compute members
   */
  private void computeMembers(Collection<? extends IOedtSourceMember> elements) {
    /** return if list is empty */
    if (elements == null || elements.isEmpty()) {
      return;
    }

    /** include the elements */
    for (IOedtSourceMember member: elements) {
      /** only add members that are fit to access and static restriction */
      if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
        continue;
      }

      // Every entry of a SOURCE_WIDGET_SET list must be an IOedtSourceWidget, otherwise this
      // throws ClassCastException.
      IOedtSourceWidget sourceWidget = (IOedtSourceWidget) member;

      /** only add widgets that are fit to widget data type restriction */
      if (!OedtComputerHandler.isDatatypeValid(sourceWidget.getWidget(), fContext.getDatatype())) {
        // The filter compares the value of getWidget, not a datatype field, with the expected
        // datatype.
        continue;
      }

      /** check the search text */
      if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
        fWidgets.add((IOedtSourceWidget) member);
      }
    }
  }

  /**
   * compute super class members
   */
  private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> elements) {
    /** return if list is empty */
    if (elements == null || elements.isEmpty()) {
      return;
    }

    /** include the elements */
    for (IOedtSourceMember member: elements) {
      /** only add members that are fit to access and static restriction */
      if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
        continue;
      }

      // Super class widgets pass the super-member access rule instead of the one for own members.
      IOedtSourceWidget sourceWidget = (IOedtSourceWidget) member;

      /** only add widgets that are fit to widget data type restriction */
      if (!OedtComputerHandler.isDatatypeValid(sourceWidget.getWidget(), fContext.getDatatype())) {
        continue;
      }

      /** check the search text */
      if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
        fWidgets.add((IOedtSourceWidget) member);
      }
    }
  }

  /**
   * get computer results
   */
  @Override
  public final List<? extends IOedtElement> getComputedResults() {
    // Returns the live list; results accumulate across compute calls and are never cleared.
    return fWidgets;
  }

  /**
   * create proposals
   */
  @Override
  public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
    List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

    IOedtCompletionProposal proposal = null;
    for (IOedtSourceWidget sourceWidget: fWidgets) {
      proposal = null;
      proposal = new OedtCompletionProposal(EOedtContentAssist.WIDGET, sourceWidget.getName(), fContext.getPrefixText());
      proposal.setParseContext(context);
      // Unlike variables, widgets always take their own replacement, with no datatype prefix.
      proposal.setReplacement(sourceWidget.getReplacement(context.getKeywordCase()));
      proposal.setOedtElement(sourceWidget);
      proposals.add(proposal);
    }

    return proposals;
  }

}
