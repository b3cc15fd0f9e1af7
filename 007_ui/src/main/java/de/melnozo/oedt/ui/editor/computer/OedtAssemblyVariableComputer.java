/*
 * Collects the assembly variables that code assist may offer at the cursor and turns them into
 * variable completion proposals. In a super context nothing is collected. Otherwise compute reads
 * the variable set of the current class and then the variable set of each super class. A member is
 * kept only if it passes the access/static check, the datatype check against the context datatype
 * and the search-text match. Kept members build up one list that getComputedResults returns and
 * createProposals turns into one proposal each, so compute must run first.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyVariable;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OedtAssemblyVariableComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Only compute adds to this list and nothing clears it, so repeated compute calls append;
     * after an early return for a super context it is left unchanged.
     */
    private final List<IOedtAssemblyVariable> fVariables;

    public OedtAssemblyVariableComputer(IOedtComputerContext context)
    {
        fContext = context;
        fVariables = new ArrayList<IOedtAssemblyVariable>();
    }

    /**
     * Current-class variables are checked with isMemberValid and super-class variables with
     * isSuperMemberValid. Both then pass the same datatype and name filters, in that order.
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference)
    {
        // no variables are proposed in a super context
        if(fContext.isSuperContext()) return;

        // Variables of current class
        computeMembers((List)codeAssistReference.getAssemblyMembers().get(EOedtElement.ASSEMBLY_VARIABLE_SET));
        
        // Variables of super classes
        Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> map = codeAssistReference.getAssemblySuperClassMembers();
        // Each entry maps a super class file to its members grouped by element kind, and only the
        // variable set is read from each.
        for(Map.Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : map.entrySet())
        {
            List<IOedtAssemblyMember> superMembers = entry.getValue().get(EOedtElement.ASSEMBLY_VARIABLE_SET);
            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    private void computeMembers(List<IOedtAssemblyMember> members)
    {
        // A null list and an empty list are both treated as having nothing to add.
        if(members == null || members.isEmpty()) return;
        for(IOedtAssemblyMember member : members)
        {
            if(!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) continue;
            // The variable set must hold only IOedtAssemblyVariable instances, because the raw
            // List cast in compute is unchecked and any other member throws ClassCastException at
            // this cast.
            IOedtAssemblyVariable assemblyVariable = (IOedtAssemblyVariable)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyVariable.getDatatype(), fContext.getDatatype())) continue;
            // The search type decides how the variable name is matched against the current search
            // text.
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fVariables.add((IOedtAssemblyVariable)member);
        }
    }

    private void computerSuperMembers(IOedtAssemblyFile superClass, List<IOedtAssemblyMember> members)
    {
        if(members == null || members.isEmpty()) return;
        for(IOedtAssemblyMember member : members)
        {
            // Inherited variables use isSuperMemberValid instead of isMemberValid, so their access
            // and static rules can differ from those for the current class.
            if(!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) continue;
            IOedtAssemblyVariable assemblyVariable = (IOedtAssemblyVariable)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyVariable.getDatatype(), fContext.getDatatype())) continue;
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fVariables.add((IOedtAssemblyVariable)member);
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fVariables;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtAssemblyVariable assemblyVariable : fVariables)
        {
            IOedtCompletionProposal proposal = null;
            // Every variable gets a plain proposal labelled with its name, with no argument form.
            proposal = new OedtCompletionProposal(EOedtContentAssist.VARIABLE, assemblyVariable.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            // The inserted text comes from the variable in the parse context's keyword case.
            proposal.setReplacement(assemblyVariable.getReplacement(context.getKeywordCase()));
            proposal.setOedtElement(assemblyVariable);
            proposals.add(proposal);
        }
        return proposals;
    }
}
