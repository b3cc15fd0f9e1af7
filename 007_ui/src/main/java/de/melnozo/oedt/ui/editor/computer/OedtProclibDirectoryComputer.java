/*
 * Collects ProcLib packages whose names match the search text and offers each one as a completion
 * proposal that inserts the package name. compute walks every package of every library in the
 * given project, and createProposals reads the collected list, so compute must run first. The list
 * is never cleared between calls, so results from repeated calls accumulate.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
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
 * Sub-computer to search after package's directories from the ProcLib API.
 *
 */
public class OedtProclibDirectoryComputer implements IOedtComputer {

	private final IOedtComputerContext fContext;
	private final List<IOedtProclibPackage> fPackages;
	
	public OedtProclibDirectoryComputer(final IOedtComputerContext context) {
		fContext = context;
		fPackages = new ArrayList<IOedtProclibPackage>();
	}

	public final void compute(final IOedtProclibProject project) {
		// Dots become slashes before matching, so a search text of "a.b" is compared against
		// package names as "a/b".
		final String search = fContext.getSearchText().replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		for (IOedtProclibLibrary library : project.getChildren()) {
			for (IOedtProclibPackage proclibPackage : library.getChildren()) {
				if (fContext.getSearchType().isTokenMatchingElementName(
						proclibPackage.getName(), search)) {
					fPackages.add(proclibPackage);
				}
			}
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fPackages;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
		
		for (IOedtProclibPackage proclibPackage : fPackages) {
			final IOedtCompletionProposal proposal = new OedtCompletionProposal(
					EOedtContentAssist.PACKAGE, proclibPackage.getSignature(), fContext.getPrefixText());
			proposal.setOedtElement(proclibPackage);
			proposal.setParseContext(context);
			// The signature is what is displayed, while the plain package name is what gets
			// inserted.
			proposal.setReplacement(proclibPackage.getName());
			proposals.add(proposal);
		}
		
		return proposals;
	}
	
}
