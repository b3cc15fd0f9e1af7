/*
 * Collects the assembly properties that code assist may offer at the cursor and turns them into
 * property completion proposals. In a super context nothing is collected. Otherwise compute reads
 * the property set of the current class and then the property set of each super class. A member is
 * kept only if it passes the access/static check, the datatype check against the context datatype
 * and the search-text match. Kept members go into one list that getComputedResults returns and
 * createProposals turns into one proposal each, so compute must run first.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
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

public class OedtAssemblyPropertyComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Only compute adds to this list and nothing clears it, so repeated compute calls append;
     * after an early return for a super context it stays as it was.
     */
    private final List<IOedtAssemblyProperty> fProperties;

    public OedtAssemblyPropertyComputer(IOedtComputerContext context)
    {
        fContext = context;
        fProperties = new ArrayList<IOedtAssemblyProperty>();
    }

    /**
     * Current-class members go through isMemberValid and super-class members through
     * isSuperMemberValid. Both then face the same datatype and name filters, in that order.
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference)
    {
        // no properties are proposed in a super context
        if(fContext.isSuperContext()) return;

        // Properties of current class
        computeMembers((List)codeAssistReference.getAssemblyMembers().get(EOedtElement.ASSEMBLY_PROPERTY_SET));
        
        // Properties of super classes
        Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> map = codeAssistReference.getAssemblySuperClassMembers();
        // Each entry maps a super class file to its members grouped by element kind, and only the
        // property set is read from each.
        for(Map.Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : map.entrySet())
        {
            List<IOedtAssemblyMember> superMembers = entry.getValue().get(EOedtElement.ASSEMBLY_PROPERTY_SET);
            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    private void computeMembers(List<IOedtAssemblyMember> members)
    {
        // A null list and an empty list both mean there is nothing to add.
        if(members == null || members.isEmpty()) return;
        for(IOedtAssemblyMember member : members)
        {
            if(!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) continue;
            // The property set must hold only IOedtAssemblyProperty instances, because the raw
            // List cast in compute is unchecked and any other member throws ClassCastException at
            // this cast.
            IOedtAssemblyProperty assemblyProperty = (IOedtAssemblyProperty)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyProperty.getDatatype(), fContext.getDatatype())) continue;
            // The search type decides how the property name is matched against the current search
            // text.
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fProperties.add((IOedtAssemblyProperty)member);
        }
    }

    private void computerSuperMembers(IOedtAssemblyFile superClass, List<IOedtAssemblyMember> members)
    {
        if(members == null || members.isEmpty()) return;
        for(IOedtAssemblyMember member : members)
        {
            // Super-class properties use isSuperMemberValid instead of isMemberValid, so inherited
            // access and static rules can differ from those for the current class.
            if(!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) continue;
            IOedtAssemblyProperty assemblyProperty = (IOedtAssemblyProperty)member;
            if(!OedtComputerHandler.isDatatypeValid(assemblyProperty.getDatatype(), fContext.getDatatype())) continue;
            if(fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
                fProperties.add((IOedtAssemblyProperty)member);
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fProperties;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtAssemblyProperty assemblyProperty : fProperties)
        {
            // Every property gets a plain proposal with no argument form, labelled with its plain
            // name.
            IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.PROPERTY, assemblyProperty.getName(), fContext.getPrefixText());
            proposal.setParseContext(parseContext);
            // The inserted text comes from the property in the parse context's keyword case and
            // can differ from the label.
            proposal.setReplacement(assemblyProperty.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(assemblyProperty);
            proposals.add(proposal);
        }
        return proposals;
    }
}
