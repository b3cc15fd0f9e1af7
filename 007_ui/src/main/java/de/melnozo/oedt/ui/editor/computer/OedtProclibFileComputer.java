/*
 * Finds ProcLib files that match a slash-separated search text and offers each one as a completion
 * proposal that inserts its qualified name. compute splits the search text at its last slash,
 * computeResults filters the given files by parent package name and by signature, and
 * createProposals reads the collected fProcLibFiles. compute must run before createProposals. The
 * list is never cleared, so repeated calls add to it.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

/**
 * OedtType: Class<br>
 * <br>
 * Sub-computer to searches for files from the ProcLib API.
 * 
 */
public class OedtProclibFileComputer implements IOedtComputer {

	private final IOedtComputerContext fContext;
	private final List<IOedtProclibFile> fProcLibFiles;
	
	public OedtProclibFileComputer(final IOedtComputerContext context) {
		fContext = context;
		fProcLibFiles = new ArrayList<IOedtProclibFile>();
	}

	public final void compute(final List<IOedtProclibFile> proclibFiles) {
		String packageName = ""; //$NON-NLS-1$
		// For example, "x/y/Z" gives package "x/y" and name "Z", and "x/y/" gives package "x/y"
		// with an empty name. Text without a slash is treated entirely as the name.
		String fileName = fContext.getSearchText();
		
		if (fContext.getSearchText().endsWith("/")) { //$NON-NLS-1$
			packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
			fileName = ""; //$NON-NLS-1$
		} else if (fContext.getSearchText().contains("/")) { //$NON-NLS-1$
			final int index = fContext.getSearchText().lastIndexOf("/"); //$NON-NLS-1$
			packageName = fContext.getSearchText().substring(0, index);
			fileName = fContext.getSearchText().substring(index + 1);
		}
		
		computeResults(proclibFiles, packageName, fileName);
	}
	
	private void computeResults(final List<IOedtProclibFile> proclibFiles, final String packageName, 
			final String fileName) {
		for (IOedtProclibFile proclibFile : proclibFiles) {
			// A non-empty package part is compared to the parent's plain name, not its qualified
			// name, and always under the exact search. The file name instead uses whatever search
			// type the context has.
			if (!packageName.isEmpty() && 
					!EOedtSearch.EQUAL.isTokenMatchingElementName(proclibFile.getParent().getName(), packageName)) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(proclibFile.getSignature(), fileName)) {
				fProcLibFiles.add(proclibFile);
			}
		}
	}
	
	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fProcLibFiles;
	}
	
	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
		for (IOedtProclibFile proclibFile : fProcLibFiles) {
			final String elementName = proclibFile.getSignature();
			final IOedtCompletionProposal proposal = new OedtCompletionProposal(
					EOedtContentAssist.PROCLIB_FILE, elementName, fContext.getPrefixText());
			proposal.setOedtElement(proclibFile);
			proposal.setParseContext(context);
			// The signature is shown in the list, while the qualified name is what gets inserted.
			proposal.setReplacement(proclibFile.getQualifiedName());
			
			proposals.add(proposal);
		}
		
		return proposals;
	}
	
}
