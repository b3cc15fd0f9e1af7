/*
 * Collects parameters for completion from two places: the parameters of the member containing the
 * cursor and the parameter set declared at the editor file's top level. A super context yields
 * nothing, and a this-object context skips the enclosing member's parameters but keeps the
 * top-level ones. Each candidate must fit the expected datatype and the search text, and in table
 * state only BUFFER parameters qualify. createProposals then picks a proposal kind and adjusts the
 * inserted text for dataset contexts.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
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

public class OedtSourceParameterComputer implements IOedtComputer
{
   private final IOedtComputerContext fContext;
   /**
    * Accumulates across compute calls; getComputedResults returns this same list.
    */
   private final List<IOedtSourceParameter> fParameters;

   public OedtSourceParameterComputer(IOedtComputerContext context)
   {
      super();
      fContext = context;
      fParameters = new ArrayList<IOedtSourceParameter>();
   }// OedtSourceParameterComputer

   public final void compute(IOedtCodeAssistContext codeAssistReference, boolean isTableState)
   {
      // Returning early leaves fParameters as it was, so no parameter is added after a super
      // reference.
      if (fContext.isSuperContext())
         return;

      if (!fContext.isThisObjectContext())
      {
         final IOedtSourceMember sourceMember = fContext.getMember();
         if (sourceMember != null && sourceMember instanceof IOedtSourceMemberContainer)
         {
            final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer)sourceMember;
            // The enclosing member's parameters are added before the file-level ones, which fixes
            // the proposal order.
            computeMembers(container.getParameters(), isTableState);
         } // if container
      }// if this context

      // parameters declared in the source file itself
      computeMembers(codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_PARAMETER_SET), isTableState);
   }// compute

   private void computeMembers(Collection<? extends IOedtSourceMember> members, boolean isTableState)
   {
      if (members == null || members.isEmpty())
         return;

      for (final IOedtSourceMember member : members)
      {
         final IOedtSourceParameter sourceParameter = (IOedtSourceParameter)member;
         // The datatype filter runs first, then the table-state filter: with isTableState true, a
         // parameter that passes the datatype check is still dropped unless its datatype is
         // BUFFER.
         if (!OedtComputerHandler.isDatatypeValid(sourceParameter.getDatatype(), fContext.getDatatype()))
            continue;

         if (isTableState && sourceParameter.getDatatype() != EOedtDatatype.BUFFER)
            continue;

         if (!fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
            continue;

         fParameters.add((IOedtSourceParameter)member);
      }// for all parameters
   }// computeMembers

   public final List<? extends IOedtElement> getComputedResults()
   {
      return fParameters;
   }// getComputedResults

   public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
   {
      final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

      for (final IOedtSourceParameter sourceParameter : fParameters)
      {
         EOedtContentAssist type = EOedtContentAssist.PARAMETER;
         final IOedtElement parent = sourceParameter.getParent();
         // Parameters owned by a member container are tagged PARAMETER_IN_BLOCK; those with any
         // other parent or none stay PARAMETER.
         if (parent != null && parent instanceof IOedtSourceMemberContainer)
            type = EOedtContentAssist.PARAMETER_IN_BLOCK;

         IOedtCompletionProposal proposal = null;
         proposal = new OedtCompletionProposal(type, sourceParameter.getName(), fContext.getPrefixText());
         proposal.setParseContext(context);

         // When the context expects DATASET or DATASET_HANDLE and the parameter is a HANDLE, the
         // keyword-cased DATASET_HANDLE type word is put before the name, separated by one space;
         // every other combination inserts the plain replacement.
         if ((fContext.getDatatype() == EOedtDatatype.DATASET || fContext.getDatatype() == EOedtDatatype.DATASET_HANDLE)
            && sourceParameter.getDatatype() == EOedtDatatype.HANDLE)
            proposal.setReplacement(context.getKeywordCase().getDatatype(EOedtDatatype.DATASET_HANDLE) + " "
               + sourceParameter.getReplacement(context.getKeywordCase()));
         else
            proposal.setReplacement(sourceParameter.getReplacement(context.getKeywordCase()));
         proposal.setOedtElement(sourceParameter);
         proposals.add(proposal);
      }// for all parameters

      return proposals;
   }// createProposals
}
