/*
 * Filters a list of source files against search text that may carry a package path, and turns the
 * matches into SOURCE_FILE proposals. compute splits the text into a package part and a file part,
 * and computeResults keeps the files matching both. createProposals applies the include-tooling
 * preference and picks either the plain or the qualified name for insertion.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

public class OedtSourceFileComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;

    private final List<IOedtSourceFile> fSourceFiles;

    public OedtSourceFileComputer(final IOedtComputerContext context) {
        fContext = context;
        fSourceFiles = new ArrayList<>();
    }

    public final void compute(final List<IOedtSourceFile> sourceFiles) {

        // The text is split at its last slash. "util/str" gives package "util" and file "str", and
        // "a/b/c" gives "a/b" and "c". "util/" gives "util" and an empty file part, and text
        // without a slash keeps an empty package with the whole text as the file part.
        String packageName = "";
        String fileName = fContext.getSearchText();

        if (fContext.getSearchText().endsWith("/")) {
            packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
            fileName = "";
        } else if (fContext.getSearchText().contains("/")) {
            final int index = fContext.getSearchText().lastIndexOf("/");
            packageName = fContext.getSearchText().substring(0, index);
            fileName = fContext.getSearchText().substring(index + 1);
        }

        // Calculate the computed source elements
        computeResults(sourceFiles, packageName, fileName);
    }

    /**
     * An empty package part accepts files from any parent; otherwise the parent's name must
     * EQUAL-match the package part. The file part is matched against the file's signature using
     * the context's search type.
     */
    private void computeResults(final List<IOedtSourceFile> sourceFiles, final String packageName, final String fileName) {
        for (final IOedtSourceFile sourceFile : sourceFiles) {
            // Filter the Include file proposal entries based
            // on found prefix string and package name string
            if ((packageName.isEmpty() ||
                    EOedtSearch.EQUAL.isTokenMatchingElementName(sourceFile.getParent().getName(), packageName))
                    && fContext.getSearchType().isTokenMatchingElementName(sourceFile.getSignature(), fileName)) {
                fSourceFiles.add(sourceFile);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fSourceFiles;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context) {
        // When this preference is off, files flagged by isIncludeToolingFalse() are left out of
        // the proposals, though they remain in getComputedResults.
        final boolean isIgnoreIncludeTooling = OedtUIPreferences.isIgnoreIncludeToolingPropathEntry();

        final List<IOedtCompletionProposal> proposals = new ArrayList<>();
        for (final IOedtSourceFile sourceFile : fSourceFiles) {
            if (!isIgnoreIncludeTooling && sourceFile.isIncludeToolingFalse()) {
                continue;
            }
            // Files with no parent, or whose parent is on the propath, insert their plain name;
            // others insert their qualified name. The proposal displays the signature.
            String replacement = sourceFile.getName();
            if (sourceFile.getParent() != null && !sourceFile.getParent().isOnPropath()) {
                replacement = sourceFile.getQualifiedName();
            }

            String elementName = sourceFile.getSignature();

            final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.SOURCE_FILE, elementName,
                    fContext.getPrefixText());
            proposal.setOedtElement(sourceFile);
            proposal.setParseContext(context);
            proposal.setReplacement(replacement);
            proposals.add(proposal);
        }

        return proposals;
    }
}
