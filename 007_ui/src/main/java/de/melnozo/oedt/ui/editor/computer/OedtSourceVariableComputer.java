/*
 * Gathers the variables visible at the cursor for content assist and turns them into completion
 * proposals. compute draws on the enclosing block member's own variables and the block-level set,
 * then the file's source members, then each super class's variables. If the context is a
 * super-class context, it adds nothing. Each candidate must pass an access and static check (a
 * super-class variant for inherited ones), a datatype check and a name match against the search
 * text. Candidates that pass are appended to a shared list that createProposals later reads.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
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
 * OEDT Source Variable Computer
 * 
 */

public class OedtSourceVariableComputer implements IOedtComputer {

  private final IOedtComputerContext fContext;
  /**
   * Accumulates across compute calls, and nothing clears it.
   */
  private final List<IOedtSourceVariable> fVariables;

  public OedtSourceVariableComputer(IOedtComputerContext context) {
    fContext = context;
    fVariables = new ArrayList<IOedtSourceVariable>();
  }

  /**
   * compute
   */
  public final void compute(IOedtCodeAssistContext codeAssistReference) {
    /** don't include elements if super class context */
    if (fContext.isSuperContext()) {
      return;
    }

    /** include container members */
    if (!fContext.isThisObjectContext()) {
      // The enclosing member is consulted only outside this-object contexts, and a null member or
      // one that is not a container skips both block sources.
      IOedtSourceMember sourceMember = fContext.getMember();
      if (sourceMember != null && sourceMember instanceof IOedtSourceMemberContainer) {
        IOedtSourceMemberContainer sourceMemberContainer = (IOedtSourceMemberContainer) sourceMember;
        computeMembers(sourceMemberContainer.getVariables());
        // The map may have no entry for the variable set, and computeMembers returns early on null
        // or empty input.
        computeMembers(codeAssistReference.getSourceMemberContainerMembers().get(EOedtElement.SOURCE_VARIABLE_SET));
      }
    }

    /** include source members */
    computeMembers(codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_VARIABLE_SET));

    /** include super class members */
    Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();
    for (Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry: map.entrySet()) {
      // A super class without a variable set yields null here, which computerSuperMembers ignores.
      List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_VARIABLE_SET);
      computerSuperMembers(entry.getKey(), superMembers);
    }
  }

  /**
   * compute members
   */
  private void computeMembers(Collection<? extends IOedtSourceMember> members) {
    /** return if list is empty */
    if (members == null || members.isEmpty()) {
      return;
    }

    /** include the members */
    for (IOedtSourceMember member: members) {
      /** only add members that are fit to access and static restriction */
      if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
        continue;
      }
      
      // The cast relies on every member in a variable set being a source variable, and any other
      // type would throw ClassCastException.
      IOedtSourceVariable sourceVariable = (IOedtSourceVariable) member;

      /** only add members that are fit to data type restriction */
      if (!OedtComputerHandler.isDatatypeValid(sourceVariable.getDatatype(), fContext.getDatatype())) {
        continue;
      }

      /** check the search text */
      if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
        fVariables.add(sourceVariable);
      }
    }
  }

  /**
   * compute super class members
   */
  private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members) {
    /** return if list is empty */
    if (members == null || members.isEmpty()) {
      return;
    }

    /** include the members */
    for (IOedtSourceMember member: members) {
      /** only add members that are fit to access and static restriction */
      if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
        continue;
      }
      
      IOedtSourceVariable sourceVariable = (IOedtSourceVariable) member;

      /** only add members that are fit to data type restriction */
      if (!OedtComputerHandler.isDatatypeValid(sourceVariable.getDatatype(), fContext.getDatatype())) {
        continue;
      }

      /** check the search text */
      if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
        fVariables.add(sourceVariable);
      }
    }
  }

  /**
   * get computer results
   */
  @Override
  public final List<? extends IOedtElement> getComputedResults() {
    // Returns the list filled by compute.
    return fVariables;
  }

  /**
   * create proposals
   */
  @Override
  public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
    // Builds one proposal per collected variable, in the order the sources were visited.
    List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

    IOedtCompletionProposal proposal = null;
    EOedtContentAssist type;
    for (IOedtSourceVariable sourceVariable: fVariables) {
      type = EOedtContentAssist.VARIABLE;
      
      /** check the parent */
      IOedtElement parent = sourceVariable.getParent();
      // Variables owned by a block member are tagged VARIABLE_IN_BLOCK, and all others stay plain
      // VARIABLE.
      if (parent != null && parent instanceof IOedtSourceMemberContainer) {
        type = EOedtContentAssist.VARIABLE_IN_BLOCK;
      }

      proposal = null;
      proposal = new OedtCompletionProposal(type, sourceVariable.getName(), fContext.getPrefixText());
      proposal.setParseContext(context);

      // When a dataset or dataset-handle is expected and the variable is a plain handle, the
      // replacement starts with the dataset-handle keyword in the current keyword case and a
      // space, followed by the variable's own replacement text.
      if (((fContext.getDatatype() == EOedtDatatype.DATASET) || (fContext.getDatatype() == EOedtDatatype.DATASET_HANDLE)) && sourceVariable.getDatatype() == EOedtDatatype.HANDLE) {
        proposal.setReplacement(context.getKeywordCase().getDatatype(EOedtDatatype.DATASET_HANDLE) + " " + sourceVariable.getReplacement(context.getKeywordCase()));
      }
      else {
        proposal.setReplacement(sourceVariable.getReplacement(context.getKeywordCase()));
      }

      proposal.setOedtElement(sourceVariable);
      proposals.add(proposal);
    }

    return proposals;
  }

}
