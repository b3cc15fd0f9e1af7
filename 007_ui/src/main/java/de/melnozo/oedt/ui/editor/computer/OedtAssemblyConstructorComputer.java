/*
 * Filters assembly classes by the search text in the same way as the class computer. It then
 * collects either their public constructors or, for a class without a constructor set, the class
 * itself. compute derives a package part and a name part from the search text, and computeResults
 * appends the chosen elements to fConstructors. createProposals later walks that mixed list and
 * builds either a class proposal that inserts a call with empty parentheses or a constructor
 * proposal that uses the constructor's own replacement text. compute has to run first, since
 * createProposals only reads the shared list.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtClassCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtConstructorCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * this class computes all assembly classes and retrieves all class constructors if only
 * a class is found the class is returned. In the other case the constructos are returned.
 */
public class OedtAssemblyConstructorComputer
    implements IOedtComputer {
    //// member
    private final IOedtComputerContext fContext;
    /**
     * Holds a mix of assembly files and assembly constructors, told apart later by getType;
     * nothing here clears it between compute calls.
     */
    private final List<IOedtElement> fConstructors;

    /***************************************************************************************************************************************
     * CONSTRUCTOR
     * @param context 
     **************************************************************************************************************************************/
    public OedtAssemblyConstructorComputer(IOedtComputerContext context) {
        fContext = context;
        fConstructors = new ArrayList<IOedtElement>();
    }

    /***************************************************************************************************************************************
     * PUBLIC function
     **************************************************************************************************************************************/
    /**
     * @param assemblyClasses
     * @see #computeResults(List, String, String)
     */
    public final void compute(List<IOedtAssemblyFile> assemblyClasses) {
        // Example: "x.y.Foo" splits into package "x.y" and name "Foo"; "x.y." gives package "x.y"
        // and an empty name; text without a dot keeps an empty package and the whole text as the
        // name.
        String packageName = "";
        String fileName = fContext.getSearchText();

        // search type has a ".", so we are searching for assembly_classes in packages
        if (fContext.getSearchText().endsWith(".")) {
            packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
            fileName = "";
        }
        else if (fContext.getSearchText().contains(".")) {
            final int index = fContext.getSearchText().lastIndexOf(".");
            packageName = fContext.getSearchText().substring(0, index);
            fileName = fContext.getSearchText().substring(index + 1);
        }
        computeResults(assemblyClasses, packageName, fileName);
    }

    /***************************************************************************************************************************************
     * PRIVATE function
     **************************************************************************************************************************************/
    /**
     * computes all results and adds them to the OedtAssemblyConstructorComputer
     * @param assemblyClasses
     * @param packageName
     * @param fileName
     */
    private void computeResults(List<IOedtAssemblyFile> assemblyClasses, String packageName, String fileName) {
        // The package and name filters and the exact-search check match the class computer. A
        // package part must equal the class's parent exactly, the signature is matched with the
        // context's search type, and an exact search without a package keeps only the class the
        // editor file actually resolves to.
        for (IOedtAssemblyFile assemblyClass : assemblyClasses) {
            // search type has a "."
            // compare classes in their package structure
            if (!packageName.isEmpty() && !EOedtSearch.EQUAL.isTokenMatchingElementName(assemblyClass.getParent().getQualifiedName(), packageName)) {
                continue;
            }
            // filters class names
            if (!fContext.getSearchType().isTokenMatchingElementName(assemblyClass.getSignature(), fileName)) {
                continue;
            }
            // currently we have to check if the found class is used -> special functionality
            if (fContext.getSearchType() == EOedtSearch.EQUAL && packageName.isEmpty()) {
                // Resolution goes through the project's element provider; a null or non-assembly
                // result fails the instanceof test and drops the class.
                final IOedtSourceElementProvider provider = fContext.getEditorFile().getProject().getElementProvider();
                // checks the class which is declared in sources
                final IOedtElement oedtClass = provider.getClass(fContext.getEditorFile(), fileName);

                // founded assembly is not the used one -> skip adding this to the proposals
                if (!(oedtClass instanceof IOedtAssemblyFile) || !assemblyClass.equals(oedtClass)) {
                    continue;
                }
            }
            // A null member set means the class has no constructor set, and the class itself is
            // added instead. A set that exists but holds no matching public constructor adds
            // nothing for this class.
            final IOedtAssemblyMemberSet memberSet = assemblyClass.getMemberSet(EOedtElement.ASSEMBLY_CONSTRUCTOR_SET);

            if (memberSet != null) {
                for (IOedtAssemblyMember member : memberSet.getChildren()) {
                    // check access modifier
                    if (member.getAccess() != EOedtAccess.PUBLIC) {
                        // Only public constructors are offered; the context's access rules are not
                        // consulted here.
                        continue;
                    }
                    // Each constructor is matched by its own name against the name part with the
                    // context's search type, so a class can pass the class filter yet contribute
                    // no constructor.
                    if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fileName)) {
                        fConstructors.add(member);
                    }
                }
            }
            else {
                fConstructors.add(assemblyClass);
            }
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
        return fConstructors;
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
        final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

        // Elements are handled by getType: assembly files and assembly constructors yield
        // proposals. Any other type is skipped via continue before the shared setters run, so the
        // null proposal is never used.
        for (IOedtElement assemblyElement : fConstructors) {
            IOedtCompletionProposal proposal = null;

            if (assemblyElement.getType() == EOedtElement.ASSEMBLY_FILE) {
                final IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile) assemblyElement;
                final String className = assemblyClass.getSignature();
                // For a bare class the qualified name is inserted in include files, when the
                // assembly preference is off, or when the short name is already taken; otherwise
                // the short signature is used.
                String replacement;
                // check if the file is an include
                if (parseContext.getSourceFile().isInclude() || !OedtUIPreferences.isUsingAssembly()) {
                    replacement = assemblyClass.getQualifiedName();
                }
                else {
                    if (parseContext.isUsingClassNameAlreadyTaken(className, assemblyClass.getQualifiedName())) {
                        replacement = assemblyClass.getQualifiedName();
                    }
                    else {
                        replacement = className;
                    }
                }
                // An empty argument list is always appended, so "Foo" becomes "Foo()" and
                // "x.y.Foo" becomes "x.y.Foo()".
                replacement += "()";
                proposal = new OedtClassCompletionProposal(EOedtContentAssist.ASSEMBLY_FILE,
                                                           assemblyClass.getSignature(),
                                                           fContext.getPrefixText());

                proposal.setReplacement(replacement);
            }
            // convert into "normal" constructor
            else if (assemblyElement.getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR) {
                final IOedtAssemblyConstructor assemblyConstructor = (IOedtAssemblyConstructor) assemblyElement;
                // A constructor without children gets a plain constructor proposal and one with
                // children an argument proposal; both show the constructor's name.
                if (assemblyConstructor.getChildren().isEmpty()) {
                    proposal = new OedtConstructorCompletionProposal(EOedtContentAssist.CONSTRUCTOR,
                                                                     assemblyConstructor.getName(),
                                                                     fContext.getPrefixText());
                }
                else {
                    proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.CONSTRUCTOR,
                                                                  assemblyConstructor.getName(),
                                                                  fContext.getPrefixText());
                }
                // The constructor builds its own replacement in the editor's keyword case. In
                // include files, or with the assembly preference off, every occurrence of the
                // constructor name in it is replaced by the owning file's qualified name; for
                // example, name "Foo" in "Foo(a)" with file "x.y.Foo" yields "x.y.Foo(a)".
                String replacement = assemblyConstructor.getReplacement(parseContext.getKeywordCase());

                if (parseContext.getSourceFile().isInclude() || !OedtUIPreferences.isUsingAssembly()) {
                    replacement = replacement.replace(assemblyConstructor.getName(), assemblyConstructor.getFile().getQualifiedName());
                }
                proposal.setReplacement(replacement);
            }
            else {
                continue;
            }
            proposal.setParseContext(parseContext);
            proposal.setOedtElement(assemblyElement);
            proposals.add(proposal);
        }
        return proposals;
    }
}
