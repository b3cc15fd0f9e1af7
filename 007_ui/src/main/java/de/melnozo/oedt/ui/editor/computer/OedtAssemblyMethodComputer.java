/*
 * Collects the assembly methods that code assist may offer at the cursor and turns them into
 * method completion proposals. compute reads the method set of the current class and then the
 * method set of each super class from the code-assist context. A member is kept only if it passes
 * the access/static check, the datatype check against the context datatype and the search-text
 * match, and every kept member is appended to one shared list. getComputedResults exposes that
 * list and createProposals builds one proposal per entry, so compute must run before either.
 * Unlike the property and variable computers, a super context does not stop the method search.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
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

public class OedtAssemblyMethodComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Only compute adds to this list and nothing clears it, so a second compute call appends to
     * the earlier results; getComputedResults and createProposals both read it.
     */
    private final List<IOedtAssemblyMethod> fMethods;

    public OedtAssemblyMethodComputer(IOedtComputerContext context)
    {
        fContext = context;
        fMethods = new ArrayList<IOedtAssemblyMethod>();
    }

    /**
     * Current-class members are filtered with isMemberValid and super-class members with
     * isSuperMemberValid. Both kinds then pass the same datatype and name filters, in that order.
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference)
    {
        // Methods of current class
        computeMembers((List)codeAssistReference.getAssemblyMembers().get(EOedtElement.ASSEMBLY_METHOD_SET));
        
        // Methods of super classes
        Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> map = codeAssistReference.getAssemblySuperClassMembers();
        // Each entry pairs a super class file with its members grouped by element kind, and only
        // the method set is read from each.
        for(Map.Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : map.entrySet())
        {
            List<IOedtAssemblyMember> superMembers = entry.getValue().get(EOedtElement.ASSEMBLY_METHOD_SET);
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
            // The method set must hold only IOedtAssemblyMethod instances, because the raw List
            // cast in compute is unchecked and any other member throws ClassCastException at this
            // cast.
            IOedtAssemblyMethod assemblyMethod = (IOedtAssemblyMethod)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyMethod.getDatatype(), fContext.getDatatype())) continue;
            // The search type decides the matching rule between the member name and the current
            // search text.
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fMethods.add((IOedtAssemblyMethod)member);
        }
    }

    private void computerSuperMembers(IOedtAssemblyFile superClass, List<IOedtAssemblyMember> members)
    {
        if(members == null || members.isEmpty()) return;
        for(IOedtAssemblyMember member : members)
        {
            // Super-class members use isSuperMemberValid instead of isMemberValid, so access and
            // static rules can differ from those for the current class.
            if(!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) continue;
            IOedtAssemblyMethod assemblyMethod = (IOedtAssemblyMethod)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyMethod.getDatatype(), fContext.getDatatype())) continue;
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fMethods.add((IOedtAssemblyMethod)member);
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fMethods;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtAssemblyMethod assemblyMethod : fMethods)
        {
            IOedtCompletionProposal proposal = null;
            // A method with no child elements gets a plain proposal, and a method with any child
            // element gets an argument proposal.
            if(assemblyMethod.getChildren().isEmpty())
                proposal = new OedtCompletionProposal(EOedtContentAssist.METHOD, assemblyMethod.getName(), fContext.getPrefixText());
            else
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.METHOD, assemblyMethod.getName(), fContext.getPrefixText());
            proposal.setParseContext(parseContext);
            // The display name stays the plain method name, while the inserted text comes from the
            // method in the parse context's keyword case.
            proposal.setReplacement(assemblyMethod.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(assemblyMethod);
            proposals.add(proposal);
        }
        return proposals;
    }
}
