package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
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
 * The source class computer is responsible for computing source files which
 * are listed as classes from PROPATH entries or from workspace projects.
 * The result of a computer can be accessed with {@link #getComputedResults()}.
 */
public class OedtSourceClassComputer implements IOedtComputer {
	private final IOedtComputerContext fContext;
	private final List<IOedtSourceFile> fSourceFiles;

	public OedtSourceClassComputer(IOedtComputerContext context) {
		fContext = context;
		fSourceFiles  = new ArrayList<>();
	}

	/**
	 * The search text is split at its last dot. "a.b.Cls" gives package "a.b" and name "Cls".
	 * "a.b." gives package "a.b" and an empty name. "Cls" gives no package and name "Cls".
	 */
	public final void compute(List<IOedtSourceFile> sourceClasses) {

		String packageName = ""; //$NON-NLS-1$
		String fileName    = fContext.getSearchText();
		if ( fContext.getSearchText().endsWith( "." ) ) { //$NON-NLS-1$
			packageName = fContext.getSearchText().substring( 0, fContext.getSearchText().length() - 1 );
			fileName    = ""; //$NON-NLS-1$
		}
		else if ( fContext.getSearchText().contains( "." ) ) { //$NON-NLS-1$
			final int index = fContext.getSearchText().lastIndexOf( "." ); //$NON-NLS-1$
			packageName = fContext.getSearchText().substring( 0, index );
			fileName    = fContext.getSearchText().substring( index + 1 );
		}

		computeResults( sourceClasses, packageName, fileName );
	}

	private void computeResults(List<IOedtSourceFile> sourceClasses, String packageName, String fileName) {
		for ( final IOedtSourceFile sourceFile : sourceClasses ) {
			// check package name
			if ( !packageName.isEmpty() && !
					EOedtSearch.EQUAL.isTokenMatchingElementName( sourceFile.getParent().getQualifiedName(), packageName ) ) {
				continue;
			}

			// Is the current search query matching the object?
			if ( !fContext.getSearchType().isTokenMatchingElementName( sourceFile.getSignature(), fileName ) ) {
				continue;
			}

			// Additional check for Class signature without package name:
			// Find the resolved object and check, that the found source class is equal to the resolved source class!
			if ( fContext.getSearchType() == EOedtSearch.EQUAL && packageName.isEmpty() ) {
				final IOedtSourceElementProvider provider = fContext.getEditorFile().getProject().getElementProvider();
				final IOedtElement oedtClass = provider.getClass( fContext.getEditorFile(), fileName );
				if ( !( oedtClass instanceof IOedtSourceFile ) || !sourceFile.equals( oedtClass ) ) {
					continue;
				}
			}

			fSourceFiles.add( sourceFile );
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// Returns the live list rather than a copy.
		return fSourceFiles;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
		// The preference is read once per call and applies to every proposal.
		final boolean isIgnoreIncludeTooling = OedtUIPreferences.isIgnoreIncludeToolingPropathEntry();
		final List<IOedtCompletionProposal> proposals = new ArrayList<>();

		for ( final IOedtSourceFile sourceFile : fSourceFiles ) {

			// Check if it should be ignored
			if ( !isIgnoreIncludeTooling && sourceFile.isIncludeToolingFalse() ) {
				continue;
			}

			final String  className   = sourceFile.getSignature();
			String replacement = className;

			// If the source file is an include file or not using source, use the qualified name!
			// If the class signature is already taken in some other FORM Construct, also use the qualified name!
			if ( parseContext.getContextTokenType() == 457 ||
			     parseContext.getSourceFile().isInclude() ||
				!OedtUIPreferences.isUsingSource() ||
				 parseContext.isUsingClassNameAlreadyTaken( className, sourceFile.getQualifiedName() ) ) {
				replacement = sourceFile.getQualifiedName();
			}

			final String elementName = sourceFile.getSignature();
			final IOedtCompletionProposal proposal = new OedtClassCompletionProposal(
					EOedtContentAssist.SOURCE_FILE, elementName, fContext.getPrefixText() );
			proposal.setOedtElement( sourceFile );
			proposal.setParseContext( parseContext );
			proposal.setReplacement( replacement );

			proposals.add( proposal );
		}

		return proposals;
	}
}
