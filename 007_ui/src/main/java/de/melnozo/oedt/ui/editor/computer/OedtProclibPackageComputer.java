/*
 * Collects the packages of every library in a proclib project whose names match the context's
 * search text, and turns each into a completion proposal. compute fills fPackages, and
 * getComputedResults and createProposals both read that list, so compute must run first. Each
 * compute call appends to the list, so calling it twice can add the same package twice. Before
 * matching, dots in the search text are replaced by slashes.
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
 * Computer for package completions.
 * 
 */
public class OedtProclibPackageComputer implements IOedtComputer {

	/** Computer context */
	private final IOedtComputerContext fContext;

	/** All collected class packages */
	private final List<IOedtProclibPackage> fPackages;

	public OedtProclibPackageComputer(IOedtComputerContext ctx) {
		fContext = ctx;
		fPackages = new ArrayList<>();
	}

	/**
	 * Computes all available class packages in the proclib project with its children (libraries),
	 * which are matching the search string.
	 * @param project the proclib project.
	 */
	public final void compute(IOedtProclibProject project) {
		// For example, a typed "util.io" is compared as "util/io" against each package name.
		String search = fContext.getSearchText().replace(".", "/");
		// Every library of the project is walked, and every package in it, with no limit on depth
		// beyond these two levels.
		for (IOedtProclibLibrary library : project.getChildren()) {
			for (IOedtProclibPackage proclibPackage : library.getChildren()) {
				if (fContext.getSearchType().isTokenMatchingElementName(proclibPackage.getName(), search)) {
					fPackages.add(proclibPackage);
				}
			}
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// This is the live list, so packages added by a later compute call show up here as well.
		return fPackages;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtProclibPackage proclibPackage : fPackages) {
			// The proposal shows the package signature, but the text it inserts is the qualified
			// name set below, so the two can differ.
			IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.PACKAGE, proclibPackage.getSignature(),
					fContext.getPrefixText());
			proposal.setOedtElement(proclibPackage);
			proposal.setParseContext(parseCtx);
			proposal.setReplacement(proclibPackage.getQualifiedName());
			proposals.add(proposal);
		}
		return proposals;
	}

}
