/*
 * Gathers function definitions from the code-assist context whose signature matches no entry in
 * the function set, after filtering them by expected datatype and by the typed search text, and
 * turns them into completion proposals. compute must run before createProposals, because both
 * share the fFunctionDefinitions list that compute fills and createProposals reads. A definition
 * with parameters gets an argument proposal, and one without gets a plain proposal.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunctionDefinition;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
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

public class OedtSourceFunctionDefinitionComputer implements IOedtComputer
{
   private final IOedtComputerContext fContext;
   /**
    * Filled by compute and never cleared, so each further compute call appends to the results of
    * the earlier ones.
    */
   private final List<IOedtSourceFunctionDefinition> fFunctionDefinitions;

   public OedtSourceFunctionDefinitionComputer(IOedtComputerContext context)
   {
      super();
      fContext = context;
      fFunctionDefinitions = new ArrayList<IOedtSourceFunctionDefinition>();
   }// OedtSourceFunctionDefinitionComputer

   public final void compute(IOedtCodeAssistContext codeAssistReference)
   {
      // Either lookup can yield null when the map holds no such set; computeMembers returns early
      // when definitions are missing and treats missing functions as none implemented.
      final List<IOedtSourceMember> functions = codeAssistReference.getSourceMembers().get(
         EOedtElement.SOURCE_FUNCTION_SET);
      final List<IOedtSourceMember> functionDefinitions = codeAssistReference.getSourceMembers().get(
         EOedtElement.SOURCE_FUNCTION_DEFINITION_SET);
      computeMembers(functionDefinitions, functions);
   }// compute

   private void computeMembers(List<IOedtSourceMember> functionDefinitions, List<IOedtSourceMember> functions)
   {
      if (functionDefinitions == null || functionDefinitions.isEmpty())
         return;

      for (final IOedtSourceMember sourceMember : functionDefinitions)
      {
         // The cast assumes every entry of the definition set is a function definition; any other
         // member type would throw ClassCastException here.
         final IOedtSourceFunctionDefinition sourceFunctionDefinition = (IOedtSourceFunctionDefinition)sourceMember;
         if (!OedtComputerHandler.isDatatypeValid(sourceFunctionDefinition.getDatatype(), fContext.getDatatype()))
            continue;

         if (!fContext.getSearchType().isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText()))
            continue;

         // Linear scan over all functions for each definition: a definition whose signature equals
         // some function's signature is dropped, so definitions A and B where only A's signature
         // appears among the functions leave just B.
         boolean foundFunctionImplementation = false;
         final String defintionSignature = sourceFunctionDefinition.getSignature();
         if (functions != null)
         {
            for (final IOedtSourceMember function : functions)
            {
               if (defintionSignature.equals(function.getSignature()))
               {
                  foundFunctionImplementation = true;
                  break;
               }
            }// for all functions
         }// if functions

         if (!foundFunctionImplementation)
            fFunctionDefinitions.add((IOedtSourceFunctionDefinition)sourceMember);
      }// for all function definitions
   }// computeMembers

   /**
    * Returns the live internal list, not a copy, so callers see later additions.
    */
   public final List<? extends IOedtElement> getComputedResults()
   {
      return fFunctionDefinitions;
   }// getComputedResults

   public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext)
   {
      final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

      for (final IOedtSourceFunctionDefinition sourceFunctionDefinition : fFunctionDefinitions)
      {
         IOedtCompletionProposal proposal = null;
         // Definitions without parameters get a plain proposal, and any parameter switches to an
         // argument proposal; both are tagged FUNCTION_DEFINITON and built from the current prefix
         // text.
         if (sourceFunctionDefinition.getParameters().isEmpty())
            proposal = new OedtCompletionProposal(EOedtContentAssist.FUNCTION_DEFINITON,
               sourceFunctionDefinition.getName(), fContext.getPrefixText());
         else
            proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.FUNCTION_DEFINITON,
               sourceFunctionDefinition.getName(), fContext.getPrefixText());

         proposal.setParseContext(parseContext);
         // The inserted text comes from the definition itself, cased according to the parse
         // context's keyword case.
         proposal.setReplacement(sourceFunctionDefinition.getReplacement(parseContext.getKeywordCase()));
         proposal.setOedtElement(sourceFunctionDefinition);
         proposals.add(proposal);
      }// for all function definitions

      return proposals;
   }// createProposals
}
