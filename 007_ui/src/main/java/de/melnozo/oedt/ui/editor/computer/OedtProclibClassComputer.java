/*
 * Completes class names from proclib files. compute splits the search text at its last dot into a
 * package part and a class part. computeResults then keeps each file whose parent package equals
 * the package part and whose signature matches the class part under the context's search type.
 * createProposals decides for each kept file whether to insert its short signature or its
 * qualified name. compute must precede the other two methods, which both read fProcLibClasses.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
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

public class OedtProclibClassComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;
    
    private final List<IOedtProclibFile> fProcLibClasses;
    
    /**
     * Constructor
     */
    public OedtProclibClassComputer(IOedtComputerContext context) {
        fContext = context;
        
        fProcLibClasses = new ArrayList<>();
    }
    
    /**
     * Example splits: "a.b.Foo" gives package "a.b" and class "Foo"; "a.b." gives package "a.b"
     * and an empty class part; "Foo" gives an empty package and class "Foo".
     */
    public final void compute(List<IOedtProclibFile> classes) {
        String packageName = "";
        String className = fContext.getSearchText();
        if (fContext.getSearchText().endsWith(".")) {
            packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
            className = "";
        } else if (fContext.getSearchText().contains(".")) {
            final int index = fContext.getSearchText().lastIndexOf(".");
            packageName = fContext.getSearchText().substring(0, index);
            className = fContext.getSearchText().substring(index + 1);
        }

        computeResults(classes, packageName, className);
    }
    
    private void computeResults(List<IOedtProclibFile> classes, String packageName, String className) {

        for (IOedtProclibFile proclibClass : classes) {
            // An empty package part disables the package filter; otherwise the parent's qualified
            // name must match it under EQUAL, regardless of the context's search type.
            if (!packageName.isEmpty()) {
                if (!EOedtSearch.EQUAL.isTokenMatchingElementName(proclibClass.getParent().getQualifiedName(), packageName)) {
                    continue;
                }
            }
            if (fContext.getSearchType().isTokenMatchingElementName(proclibClass.getSignature(), className)) {
                // exact search without package: keep only the class the editor file resolves the name to
                if (fContext.getSearchType() == EOedtSearch.EQUAL && packageName.isEmpty()) {
                    // This branch reads the editor file and its project without a null check, so
                    // an exact unqualified search needs an editor file to be present.
                    IOedtSourceElementProvider provider = fContext.getEditorFile().getProject().getElementProvider();
                    IOedtElement oedtClass = provider.getClass(fContext.getEditorFile(), className);
             
                    // A file is kept only if the provider resolves the name to a proclib file that
                    // equals this candidate; if it resolves to something else or to nothing, the
                    // candidate is dropped.
                    if (oedtClass instanceof IOedtProclibFile) {
                        if (proclibClass.equals(oedtClass)) {
                            fProcLibClasses.add(proclibClass);
                        }
                    }
                } else {
                    // Non-exact searches, and searches with a package part, keep every matching
                    // file without resolving the name.
                    fProcLibClasses.add(proclibClass);
                }
            }
         }
    }
    
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fProcLibClasses;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        List<IOedtCompletionProposal> proposals = new ArrayList<>();
        
        for (IOedtProclibFile proclibClass : fProcLibClasses) {
            final String className = proclibClass.getSignature();
            // Defaults to the short signature; each branch below may switch it to the qualified
            // name.
            String replacement = className;
            // The qualified name is inserted when the context token type equals 457 or when the
            // source file is an include.
            if (parseContext.getContextTokenType() == 457) {
                replacement = proclibClass.getQualifiedName();
            } else if (parseContext.getSourceFile().isInclude()) {
                replacement = proclibClass.getQualifiedName();
            } else if (OedtUIPreferences.isUsingProcLib()) {
                if (parseContext.isUsingClassNameAlreadyTaken(className, proclibClass.getQualifiedName())) {
                    replacement = proclibClass.getQualifiedName();
                }
            } else {
                // With the preference off, the qualified name is always inserted.
                replacement = proclibClass.getQualifiedName();
            }

            // The displayed name is always the signature, whichever text is inserted.
            String elementName = proclibClass.getSignature();
            
            IOedtCompletionProposal proposal = new OedtClassCompletionProposal(EOedtContentAssist.PROCLIB_FILE, elementName, fContext.getPrefixText());
            proposal.setOedtElement(proclibClass);
            proposal.setParseContext(parseContext);
            proposal.setReplacement(replacement);

            proposals.add(proposal);
        }

        return proposals;
    }
}
