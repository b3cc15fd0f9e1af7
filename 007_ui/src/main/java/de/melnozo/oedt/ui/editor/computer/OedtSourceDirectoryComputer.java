/*
 * Collects the source packages of a project whose names match the search text, then turns them
 * into package completion proposals. compute fills fPackages and createProposals reads it, so
 * compute must run first. Dots in the search text become slashes, so a query such as "a.b" is
 * compared with a package name written as "a/b".
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The source directory computer is responsible for computing IOedtSourcePackage
 * which can be found in a package folder defined in a project. The result of a
 * computer can be accessed with {@link #getComputedResults()}.
 */
public class OedtSourceDirectoryComputer implements IOedtComputer {
	private final IOedtComputerContext fContext;
	/**
	 * Grows with each compute call and is never cleared, so results from repeated calls add up.
	 */
	private final List<IOedtSourcePackage> fPackages;

	public OedtSourceDirectoryComputer(IOedtComputerContext context) {
		fContext  = context;
		fPackages = new ArrayList<>();
	}

	public final void compute(final IOedtSourceProject project) {

		// Replace '.' with '/' to compare it with package names
		final String search = fContext.getSearchText().replace( ".", "/" ); //$NON-NLS-1$ //$NON-NLS-2$

		// Every package root is scanned with no deduplication, so a matching package found under
		// two roots is added twice.
		for ( final IOedtSourcePackageRoot packageRoot : project.getChildren() ) {
			for ( final IOedtSourcePackage sourcePackage: packageRoot.getChildren() ) {

				if ( !fContext.getSearchType().isTokenMatchingElementName(sourcePackage.getName(), search) ) {
					continue;
				}

				fPackages.add( sourcePackage );
			}
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fPackages;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context) {
		final boolean isIgnoreIncludeTooling = OedtUIPreferences.isIgnoreIncludeToolingPropathEntry();
		final List<IOedtCompletionProposal> proposals = new ArrayList<>();

		for ( final IOedtSourcePackage sourcePackage : fPackages ) {

			// Check if it should be ignored
			if ( !isIgnoreIncludeTooling && sourcePackage.isIncludeToolingFalse() ) {
				continue;
			}

			final IOedtCompletionProposal proposal = new OedtCompletionProposal( EOedtContentAssist.PACKAGE,
					sourcePackage.getSignature(), fContext.getPrefixText() );
			proposal.setOedtElement( sourcePackage );
			proposal.setParseContext( context );
			proposal.setReplacement( sourcePackage.getName() );
			proposals.add( proposal );
		}

		return proposals;
	}
}
