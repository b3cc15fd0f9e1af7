/*
 * Proposes variable-like names: it scans the editor file's own member sets and, when the first
 * context token is of type 56, also derives names from that token's text. Variables and parameters
 * come from every method, procedure, function and constructor except the member being edited, plus
 * top-level variables, parameters and properties; each is kept only when its name matches the
 * search text. Derived names are wrapped in the private OedtNameDatatypeElement so they fit the
 * same result list. compute fills fMembers, which getComputedResults and createProposals then
 * read.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.antlr.runtime.Token;

public class OedtSourceNameComputer implements IOedtComputer
{
   private final IOedtComputerContext fContext;
   /**
    * May be null, in which case no derived names are added.
    */
   private final Token fFirstContextToken;
   private final List<IOedtElement> fMembers;

   public OedtSourceNameComputer(IOedtComputerContext context, Token firstContextToken)
   {
      super();
      fContext = context;
      fFirstContextToken = firstContextToken;
      fMembers = new ArrayList<IOedtElement>();
   }// OedtSourceNameComputer

   public final void compute()
   {
      final IOedtSourceFile sourceFile = fContext.getEditorFile();
      final Collection<IOedtSourceMemberSet> memberSets = sourceFile.getChildren();

      // token type 56: name token
      if (fFirstContextToken != null && fFirstContextToken.getType() == 56)
      {
         // Only the part from the last dot on is kept, dot included: for "pkg.CustomerOrder" the
         // text becomes ".CustomerOrder", whose leading dot is passed over by addDatatypeNames
         // because it is not an uppercase letter.
         String text = fFirstContextToken.getText();
         if (text.contains("."))
         {
            final int index = text.lastIndexOf('.');
            text = text.substring(index);
         }
         addDatatypeNames(text);
      }// if name element

      // Member sets of any other type fall through both branches and contribute nothing.
      for (final IOedtSourceMemberSet memberSet : memberSets)
      {
         if (memberSet.getType() == EOedtElement.SOURCE_METHOD_SET
            || memberSet.getType() == EOedtElement.SOURCE_PROCEDURE_SET
            || memberSet.getType() == EOedtElement.SOURCE_FUNCTION_SET
            || memberSet.getType() == EOedtElement.SOURCE_CONSTRUCTOR_SET)
         {
            final Collection<IOedtSourceMember> sourceMembers = memberSet.getChildren();
            for (final IOedtSourceMember sourceMember : sourceMembers)
            {
               // The member currently being edited is skipped, so its own locals and parameters
               // are not gathered here.
               if (fContext.getMember() != null && fContext.getMember().equals(sourceMember))
                  continue;
               // The cast assumes every member in these four set types is a container with
               // variables and parameters.
               final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer)sourceMember;

               final Collection<IOedtSourceVariable> variables = container.getVariables();
               for (final IOedtSourceVariable variable : variables)
                  evaluateElement(variable);

               final Collection<IOedtSourceParameter> parameters = container.getParameters();
               for (final IOedtSourceParameter parameter : parameters)
                  evaluateElement(parameter);
            }// for all source members
         } else if (memberSet.getType() == EOedtElement.SOURCE_VARIABLE_SET
            || memberSet.getType() == EOedtElement.SOURCE_PARAMETER_SET
            || memberSet.getType() == EOedtElement.SOURCE_PROPERTY_SET)
         {
            final Collection<IOedtSourceMember> sourceMembers = memberSet.getChildren();
            for (final IOedtSourceMember sourceMember : sourceMembers)
               evaluateElement(sourceMember);
         }// if member sets
      }// for member sets
   }// compute

   private void evaluateElement(IOedtElement sourceMember)
   {
      if (fContext.getSearchType().isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText()))
         fMembers.add(sourceMember);
   }// evaluateElement

   /**
    * Emits up to two candidates for each uppercase ASCII letter (between '@' and '[') that is not
    * the last character: the tail from that letter with its first letter lowercased, and the tail
    * prefixed with 'o'. For ".CustomerOrder" the letters C and O yield customerOrder,
    * oCustomerOrder, order and oOrder, each only if it matches the search text.
    */
   private void addDatatypeNames(String name)
   {
      final char[] chars = name.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         final char letter = chars[i];
         // The i < length - 1 bound skips an uppercase final letter, so "OrderA" yields nothing
         // for the trailing A.
         if (letter > '@' && letter < '[' && i < (chars.length - 1))
         {
            final String entry = name.substring(i);
            // Matching is tested on the uppercase tail, but the lowercased form is what gets
            // added.
            if (fContext.getSearchType().isTokenMatchingElementName(entry, fContext.getSearchText()))
            {
               // Adding 32 maps an uppercase ASCII letter to its lowercase counterpart, e.g. 'C'
               // (67) to 'c' (99).
               final char lowerCase = (char)(letter + 32);
               fMembers.add(new OedtNameDatatypeElement(new String(lowerCase + name.substring(i + 1))));
            }

            if (fContext.getSearchType().isTokenMatchingElementName("o" + entry, fContext.getSearchText()))
               fMembers.add(new OedtNameDatatypeElement("o" + entry));
         }// uppercase letter
      }// for chars
   }// addDatatypeNames

   public final List<? extends IOedtElement> getComputedResults()
   {
      return fMembers;
   }// getComputedResults

   public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
   {
      final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

      for (final IOedtElement sourceMember : fMembers)
      {
         // The kind defaults to VARIABLE, which also covers the derived names, since
         // OedtNameDatatypeElement reports SOURCE_VARIABLE.
         EOedtContentAssist type = EOedtContentAssist.VARIABLE;
         if (sourceMember.getType() == EOedtElement.SOURCE_PARAMETER)
            type = EOedtContentAssist.PARAMETER;
         else if (sourceMember.getType() == EOedtElement.SOURCE_PROPERTY)
            type = EOedtContentAssist.PROPERTY;

         IOedtCompletionProposal proposal = null;
         proposal = new OedtCompletionProposal(type, sourceMember.getName(), fContext.getPrefixText());
         proposal.setParseContext(context);

         // Derived names are not source members, so they insert their name unchanged instead of a
         // keyword-cased replacement.
         if (sourceMember instanceof IOedtSourceMember)
            proposal.setReplacement(((IOedtSourceMember)sourceMember).getReplacement(context.getKeywordCase()));
         else
            proposal.setReplacement(sourceMember.getName());
         proposal.setOedtElement(sourceMember);
         proposals.add(proposal);
      }// for all members

      return proposals;
   }// createProposals

   /**
    * Minimal element for a derived name: no parent, no children, a signature equal to the name,
    * and a lowercased search name computed once in the constructor.
    */
   private static class OedtNameDatatypeElement implements IOedtElement
   {
      private final String fName;
      private final String fSearchName;

      OedtNameDatatypeElement(String name)
      {
         super();
         fName = name;
         fSearchName = OedtString.toLowerCase(name);
      }// OedtNameDatatypeElement

      public String getName()
      {
         return fName;
      }// getName

      public String getSearchName()
      {
         return fSearchName;
      }// getSearchName

      public String getSignature()
      {
         return fName;
      }// getSignature

      public String getImage()
      {
         return "images/member/variable_pri.png";
      }// getImage

      public EOedtElement getType()
      {
         return EOedtElement.SOURCE_VARIABLE;
      }// getType

      public IOedtElement getParent()
      {
         return null;
      }// getParent

      public Collection<? extends IOedtElement> getChildren()
      {
         return Collections.emptyList();
      }// getChildren

      public boolean hasChildren()
      {
         return false;
      }// hasChildren
   }// OedtNameDatatypeElement
}
