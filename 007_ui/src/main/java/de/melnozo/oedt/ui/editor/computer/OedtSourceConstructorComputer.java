package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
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
 * The source constructor computer is responsible for computing source constructors
 * which are defined in source classes from PROPATH entries or from workspace projects.
 * The result of a computer can be accessed with {@link #getComputedResults()}.
 */
public class OedtSourceConstructorComputer implements IOedtComputer {
	private final IOedtComputerContext fContext;
	private final List<IOedtElement> fConstructors;

	public OedtSourceConstructorComputer(IOedtComputerContext context) {
		fContext = context;
		fConstructors  = new ArrayList<>();
	}

	/**
	 * The split is the same as in the class computer: "a.b.Cls" gives package "a.b" and name
	 * "Cls", and "a.b." gives package "a.b" and an empty name.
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

			// check existing constructors
			final IOedtSourceMemberSet memberSet = sourceFile.getMemberSet( EOedtElement.SOURCE_CONSTRUCTOR_SET );
			if ( memberSet != null ) {
				for ( final IOedtSourceMember member : memberSet.getChildren() ) {
					// Only public constructors are offered.
					if ( member.getAccess() != EOedtAccess.PUBLIC ) {
						continue;
					}

					// Is the current search query matching the object?
					if ( !fContext.getSearchType().isTokenMatchingElementName( member.getName(), fileName ) ) {
						continue;
					}

					fConstructors.add( member );
				}
			}
			else {
				fConstructors.add( sourceFile );
			}
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fConstructors;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
		final boolean isIgnoreIncludeTooling = OedtUIPreferences.isIgnoreIncludeToolingPropathEntry();
		final List<IOedtCompletionProposal> proposals = new ArrayList<>();

		// The list mixes source files and constructors, and getType picks the branch. Any other
		// element type produces no proposal.
		for ( final IOedtElement sourceElement : fConstructors ) {
			IOedtCompletionProposal proposal = null;

			if ( sourceElement.getType() == EOedtElement.SOURCE_FILE ) {
				final IOedtSourceFile sourceFile = (IOedtSourceFile) sourceElement;

				// Check if it should be ignored
				if ( !isIgnoreIncludeTooling && sourceFile.isIncludeToolingFalse() ) {
					continue;
				}

				final String  className   = sourceFile.getSignature();
				String replacement = className;

				// If the source file is an include file or not using source, use the qualified name!
				// If the class signature is already taken in some other FORM Construct, also use the qualified name!
				if ( parseContext.getSourceFile().isInclude() ||
						!OedtUIPreferences.isUsingSource() ||
						 parseContext.isUsingClassNameAlreadyTaken( className, sourceFile.getQualifiedName() ) ) {
					replacement = sourceFile.getQualifiedName();
				}
				// The parentheses are appended after any qualification, for example "pkg.Cls()".
				replacement += "()"; //$NON-NLS-1$

				// Create Class constructor: "new <ClassSignature>()"
				proposal = new OedtClassCompletionProposal( EOedtContentAssist.CONSTRUCTOR, sourceFile.getSignature(),
						fContext.getPrefixText() );
				proposal.setReplacement( replacement );
			}
			else if ( sourceElement.getType() == EOedtElement.SOURCE_CONSTRUCTOR ) {
				final IOedtSourceConstructor sourceConstructor = (IOedtSourceConstructor) sourceElement;
				final IOedtSourceFile sourceFile = sourceConstructor.getFile();

				// Check if it should be ignored
				if ( sourceFile != null ) {
					if ( !isIgnoreIncludeTooling && sourceFile.isIncludeToolingFalse() ) {
						continue;
					}
				}

				// constructor without argument needed?
				if ( sourceConstructor.getParameters().isEmpty() ) {
					proposal = new OedtConstructorCompletionProposal( EOedtContentAssist.CONSTRUCTOR,
							sourceConstructor.getName(), fContext.getPrefixText() );
				}
				else {
					proposal = new OedtArgumentCompletionProposal( EOedtContentAssist.CONSTRUCTOR,
							sourceConstructor.getName(), fContext.getPrefixText() );
				}

				// set replacement content
				String replacement = sourceConstructor.getReplacement( parseContext.getKeywordCase() );
				// String.replace swaps every occurrence of the constructor name in the replacement
				// for the qualified class name. For example, "Cls(...)" becomes "pkg.Cls(...)".
				if ( parseContext.getSourceFile().isInclude() ||
					 !OedtUIPreferences.isUsingSource() ) {
						replacement = replacement.replace( sourceConstructor.getName(), sourceConstructor.getFile().getQualifiedName() );
				}
				proposal.setReplacement( replacement );
			}
			else {
				continue;
			}

			// These settings are shared by both branches. The proposal is non-null here because
			// every other path continues.
			proposal.setParseContext( parseContext );
			proposal.setOedtElement( sourceElement );
			proposals.add( proposal );
		}

		return proposals;
	}
}
