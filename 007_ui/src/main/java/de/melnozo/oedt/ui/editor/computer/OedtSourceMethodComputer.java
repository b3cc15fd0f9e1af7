/*
 * Collects methods for code completion, first from the editor file's own method set and then from
 * each superclass file's method set, and wraps them in completion proposals. Own methods must pass
 * OedtComputerHandler.isMemberValid and superclass methods isSuperMemberValid; both must then
 * match the expected datatype and the search text. Results land in one shared list in that order,
 * so compute must run before getComputedResults or createProposals.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OedtSourceMethodComputer implements IOedtComputer
{
   private final IOedtComputerContext fContext;
   /**
    * Own methods come first, followed by superclass methods in the iteration order of the
    * superclass map; nothing removes entries, so repeated compute calls append again.
    */
   private final List<IOedtSourceMethod> fMethods;

   public OedtSourceMethodComputer(IOedtComputerContext context)
   {
      super();
      fContext = context;
      fMethods = new ArrayList<IOedtSourceMethod>();
   }// OedtSourceMethodComputer

   public final void compute(IOedtCodeAssistContext codeAssistReference)
   {
      computeMembers(codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_METHOD_SET));

      // Each entry maps one superclass source file to its members grouped by element set; a
      // superclass without a method set yields null, which computerSuperMembers skips.
      final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> m = codeAssistReference
         .getSourceSuperClassMembers();
      for (final Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : m.entrySet())
      {
         final List<IOedtSourceMember> members = entry.getValue().get(EOedtElement.SOURCE_METHOD_SET);
         computerSuperMembers(entry.getKey(), members);
      }// for file set
   }// compute

   private void computeMembers(List<IOedtSourceMember> members)
   {
      if (members == null || members.isEmpty())
         return;

      for (final IOedtSourceMember member : members)
      {
         // Access and static checks run before the cast, so a member rejected here is never cast
         // to a method.
         if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic()))
            continue;

         final IOedtSourceMethod sourceMethod = (IOedtSourceMethod)member;
         if (!OedtComputerHandler.isDatatypeValid(sourceMethod.getDatatype(), fContext.getDatatype()))
            continue;

         if (!fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
            continue;

         fMethods.add((IOedtSourceMethod)member);
      }
   }// computeMembers

   /**
    * Same filter chain as computeMembers except for the access rule, which asks isSuperMemberValid
    * instead of isMemberValid.
    */
   private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members)
   {
      if (members == null || members.isEmpty())
         return;

      for (final IOedtSourceMember member : members)
      {
         if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic()))
            continue;

         final IOedtSourceMethod sourceMethod = (IOedtSourceMethod)member;
         if (!OedtComputerHandler.isDatatypeValid(sourceMethod.getDatatype(), fContext.getDatatype()))
            continue;

         if (!fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
            continue;

         fMethods.add((IOedtSourceMethod)member);
      }
   }// computerSuperMembers

   /**
    * Returns the live list rather than a copy.
    */
   public final List<? extends IOedtElement> getComputedResults()
   {
      return fMethods;
   }// getComputedResults

   public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext)
   {
      final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

      for (final IOedtSourceMethod sourceMethod : fMethods)
      {
         IOedtCompletionProposal proposal = null;
         // A method with no parameters becomes a plain proposal and one with parameters becomes an
         // argument proposal, both of kind METHOD.
         if (sourceMethod.getParameters().isEmpty())
            proposal = new OedtCompletionProposal(EOedtContentAssist.METHOD, sourceMethod.getName(),
               fContext.getPrefixText());
         else
            proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.METHOD, sourceMethod.getName(),
               fContext.getPrefixText());

         proposal.setParseContext(parseContext);
         // The replacement text is produced by the method with the parse context's keyword case,
         // while the display name is its bare name.
         proposal.setReplacement(sourceMethod.getReplacement(parseContext.getKeywordCase()));
         proposal.setOedtElement(sourceMethod);
         proposals.add(proposal);
      }// for all methods

      return proposals;
   }// createProposals
}
