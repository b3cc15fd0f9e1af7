/*
 * Narrows a list of assembly classes down to those matching the editor's search text and turns the
 * survivors into class completion proposals. compute splits the search text into a package part
 * and a class part, then computeResults filters the given classes and appends them to
 * fAssemblyClasses. getComputedResults exposes that list and createProposals reads it, so compute
 * must run before createProposals or the proposal list is empty. The search text, search type,
 * prefix text and editor file all come from the shared computer context.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtClassCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * this class handles the assembly classes
 */
public class OedtAssemblyClassComputer
    implements IOedtComputer {
    /// member
    private final IOedtComputerContext fContext;
    /**
     * Accumulates matches across every compute call; nothing in this class clears it, so repeated
     * calls append further entries.
     */
    private final List<IOedtAssemblyFile> fAssemblyClasses;

    /***************************************************************************************************************************************
     * CONSTRUCTOR
     * @param context 
     **************************************************************************************************************************************/
    public OedtAssemblyClassComputer(IOedtComputerContext context) {
        fContext = context;
        fAssemblyClasses = new ArrayList<IOedtAssemblyFile>();
    }

    /***************************************************************************************************************************************
     * PUBLIC FUNCTION
     **************************************************************************************************************************************/
    /**
     * @param classes
     * @see #computeResults(List, String, String)
     */
    public final void compute(List<IOedtAssemblyFile> classes) {
        // Split at the last dot: "a.b.C" gives package "a.b" and name "C", "a.b." gives package
        // "a.b" and an empty name, and "Foo" (or an empty search text) leaves the package empty
        // and uses the whole text as the name.
        String packageName = "";
        String fileName = fContext.getSearchText();

        // search text has a ".", so we are searching for classes in packages
        if (fContext.getSearchText().endsWith(".")) {
            packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
            fileName = "";
        }
        else if (fContext.getSearchText().contains(".")) {
            final int index = fContext.getSearchText().lastIndexOf(".");
            packageName = fContext.getSearchText().substring(0, index);
            fileName = fContext.getSearchText().substring(index + 1);
        }
        computeResults(classes, packageName, fileName);
    }

    /***************************************************************************************************************************************
     * PRIVATE FUNCTIONS
     **************************************************************************************************************************************/
    /**
     * computes all results and adds them to this computer
     * @param classes
     * @param packageName
     * @param fileName
     */
    private void computeResults(List<IOedtAssemblyFile> classes, String packageName, String fileName) {
        // Each class must pass up to three filters before it is appended: a package check, a name
        // check and, for exact searches without a package, a resolution check. With a package part
        // the class's parent must match it exactly, whatever search type is in force; without one
        // the package check is skipped.
        for (IOedtAssemblyFile assemblyClass : classes) {
            // search type has a "."
            // compare classes in their package structure
            if (!packageName.isEmpty() && !EOedtSearch.EQUAL.isTokenMatchingElementName(assemblyClass.getParent().getQualifiedName(), packageName)) {
                continue;
            }
            // filters class names
            if (!fContext.getSearchType().isTokenMatchingElementName(assemblyClass.getSignature(), fileName)) {
                // The name check applies the context's search type to the class signature, so an
                // empty name part, as after a trailing dot, is handed to that matcher unchanged.
                continue;
            }
            // currently we have to check if the found class is used -> special functionality
            if (fContext.getSearchType() == EOedtSearch.EQUAL && packageName.isEmpty()) {
                // For an exact search without a package, a name match alone is not enough. The
                // name is resolved through the project's element provider for the editor file, and
                // the class is kept only when that resolution yields this very assembly file. A
                // null result or a result that is not an assembly file fails the instanceof test
                // and drops the candidate.
                final IOedtSourceElementProvider provider = fContext.getEditorFile().getProject().getElementProvider();
                // checks the class which is declared in sources
                final IOedtElement oedtClass = provider.getClass(fContext.getEditorFile(), fileName);

                // founded assembly is not the used one -> skip adding this to the proposals
                if (!(oedtClass instanceof IOedtAssemblyFile) || !assemblyClass.equals(oedtClass)) {
                    continue;
                }
            }
            // add to list
            fAssemblyClasses.add(assemblyClass);
        }
    }

    /***************************************************************************************************************************************
     * GET functions
     **************************************************************************************************************************************/
    /**
     * @return List<IOedtElement>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#getComputedResults()
     */
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fAssemblyClasses;
    }

    /***************************************************************************************************************************************
     * IOedtComputer implements
     **************************************************************************************************************************************/
    /**
     * @return List<IOedtCompletionProposal>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#createProposals()
     */
    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        // Replacement rules in order of priority: a generic class is inserted as its qualified
        // name wrapped in double quotes; context token type 457 gets the bare qualified name; an
        // include file, or the assembly preference being off, also gets the qualified name.
        // Otherwise the short signature is used unless the parse context reports that name as
        // already taken by another qualified name.
        String replacement;

        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for (IOedtAssemblyFile assemblyClass : fAssemblyClasses) {
            final String className = assemblyClass.getSignature();
            replacement = className;
            if (assemblyClass.isGeneric()) {
                replacement = "\"" + assemblyClass.getQualifiedName() + "\"";
            }
            // for this context token type the qualified name is used
            else if (parseContext.getContextTokenType() == 457) {
                replacement = assemblyClass.getQualifiedName();
            }
            // check if the file is an include
            else if (parseContext.getSourceFile().isInclude() || !OedtUIPreferences.isUsingAssembly()) {
                replacement = assemblyClass.getQualifiedName();
            }
            else {
                if (parseContext.isUsingClassNameAlreadyTaken(className, assemblyClass.getQualifiedName())) {
                    replacement = assemblyClass.getQualifiedName();
                }
            }
            // The displayed name is always the short signature, even when the inserted replacement
            // is qualified or quoted.
            final String elementName = assemblyClass.getSignature();
            final IOedtCompletionProposal proposal = new OedtClassCompletionProposal(EOedtContentAssist.ASSEMBLY_FILE,
                                                                                     elementName,
                                                                                     fContext.getPrefixText());
            proposal.setOedtElement(assemblyClass);
            proposal.setParseContext(parseContext);
            proposal.setReplacement(replacement);
            proposals.add(proposal);
        }
        return proposals;
    }
}
