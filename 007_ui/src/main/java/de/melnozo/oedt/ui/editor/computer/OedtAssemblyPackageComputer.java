/*
 * Finds the assembly packages of a project whose qualified names match the current search text and
 * turns them into package completion proposals. compute walks every library of the project and
 * every package in each library, and appends each match to one list. createProposals then labels
 * each proposal with the package signature but inserts its qualified name, so compute must run
 * first.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

public class OedtAssemblyPackageComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Only compute adds to this list and nothing clears it, so repeated compute calls accumulate
     * matches.
     */
    private final List<IOedtAssemblyPackage> fPackages;

    public OedtAssemblyPackageComputer(IOedtComputerContext context)
    {
        fContext = context;
        fPackages = new ArrayList<IOedtAssemblyPackage>();
    }
    
    public final void compute(IOedtAssemblyProject project)
    {
        String search = fContext.getSearchText();
        for(IOedtAssemblyLibrary library : project.getChildren())
        {
            for(IOedtAssemblyPackage assemblyPackage : library.getChildren())
            {
                // The search text is matched against the qualified name, not the simple name.
                if(fContext.getSearchType().isTokenMatchingElementName(assemblyPackage.getQualifiedName(), search))
                    fPackages.add(assemblyPackage);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fPackages;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtAssemblyPackage assemblyPackage : fPackages)
        {
            // The label is the signature, while setReplacement below inserts the qualified name,
            // so what is shown and what is inserted can differ.
            IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.PACKAGE, assemblyPackage.getSignature(), fContext.getPrefixText());
            proposal.setOedtElement(assemblyPackage);
            proposal.setParseContext(context);
            proposal.setReplacement(assemblyPackage.getQualifiedName());
            proposals.add(proposal);
        }
        return proposals;
    }
}
