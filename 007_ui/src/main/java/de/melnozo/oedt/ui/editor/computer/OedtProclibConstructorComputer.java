/*
 * Finds ProcLib classes and their public constructors that match the editor's search text, and
 * turns them into completion proposals. compute splits the search text at its last dot into a
 * package part and a name part. computeResults then filters the given files and collects into
 * fConstructors either the matching constructors or, for a class without a constructor set, the
 * class itself. createProposals builds one proposal per collected element, so compute must run
 * first. The list is never cleared, so repeated compute calls add to the earlier results.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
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
 * OedtType: Class<br>
 * <br>
 * Sub-computer to search after package's constructors from the ProcLib API.
 * 
 */
public class OedtProclibConstructorComputer implements IOedtComputer {

	private final IOedtComputerContext fContext;
	/**
	 * Holds both IOedtProclibConstructor members and IOedtProclibFile entries; createProposals
	 * tells them apart by getType().
	 */
	private final List<IOedtElement> fConstructors;
	
	public OedtProclibConstructorComputer(final IOedtComputerContext context) {
		fContext = context;
		fConstructors = new ArrayList<IOedtElement>();
	}

	public final void compute(final List<IOedtProclibFile> proclibClasses) {
		String packageName = ""; //$NON-NLS-1$
		// Without a dot the whole text is the name and no package filter applies. For example,
		// "a.b.Foo" gives package "a.b" and name "Foo", while "a.b." gives package "a.b" and an
		// empty name.
		String fileName = fContext.getSearchText();
		
		if (fContext.getSearchText().endsWith(".")) { //$NON-NLS-1$
			packageName = fContext.getSearchText().substring(0, fContext.getSearchText().length() - 1);
			fileName = ""; //$NON-NLS-1$
		} else if (fContext.getSearchText().contains(".")) { //$NON-NLS-1$
			int index = fContext.getSearchText().lastIndexOf("."); //$NON-NLS-1$
			packageName = fContext.getSearchText().substring(0, index);
			fileName = fContext.getSearchText().substring(index + 1);
		}
		
		computeResults(proclibClasses, packageName, fileName);
	}
	
	private void computeResults(final List<IOedtProclibFile> proclibClasses, final String packageName, 
			final String fileName) {
		for (IOedtProclibFile proclibClass : proclibClasses) {
			
			// A non-empty package part must equal the qualified name of the file's parent under
			// the exact search, whatever search type the context uses for the name.
			if (!packageName.isEmpty() && 
					!EOedtSearch.EQUAL.isTokenMatchingElementName(proclibClass.getParent().getQualifiedName(), 
							packageName)) {
				continue;
			}
			
			if (!fContext.getSearchType().isTokenMatchingElementName(proclibClass.getSignature(), fileName)) {
				continue;
			}
			
			// For an exact search without a package, the name is resolved through the project's
			// element provider from the editor file. The file is kept only when that resolution
			// yields this same ProcLib file, so a same-named class that resolves elsewhere is
			// dropped.
			if (fContext.getSearchType() == EOedtSearch.EQUAL && packageName.isEmpty()) {
				IOedtSourceElementProvider provider = fContext.getEditorFile().getProject().getElementProvider();
				IOedtElement oedtClass = provider.getClass(fContext.getEditorFile(), fileName);
				if (oedtClass instanceof IOedtProclibFile && proclibClass.equals(oedtClass)) {
					// do nothing
				} else {
					continue;
				}
			}

			final IOedtProclibMemberSet memberSet = 
					proclibClass.getMemberSet(EOedtElement.PROCLIB_CONSTRUCTOR_SET);
			// Only public constructors whose names match the name part are taken. A file with no
			// constructor set is added itself, so the class still gets a proposal.
			if (memberSet != null) {
				for (IOedtProclibMember member : memberSet.getChildren()) {
					if (member.getAccess() == EOedtAccess.PUBLIC) {
						if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fileName)) {
							fConstructors.add(member);
						}
					}
				}
			} else {
				fConstructors.add(proclibClass);
			}
		}
	}
	
	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fConstructors;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
		
		for (IOedtElement proclibElement : fConstructors) {
		
			IOedtCompletionProposal proposal = null;
			if (proclibElement.getType() == EOedtElement.PROCLIB_FILE) {
				final IOedtProclibFile proclibClass = (IOedtProclibFile) proclibElement;
				final String className = proclibClass.getSignature();
				String replacement = className;
				// In an include file, or when the ProcLib preference is off, the qualified name is
				// used. Otherwise the short name is used unless the parse context reports it as
				// already taken. "()" is then appended, giving for example "Foo()" or "a.b.Foo()".
				if (parseContext.getSourceFile().isInclude() || !OedtUIPreferences.isUsingProcLib()) {
					replacement = proclibClass.getQualifiedName();
				} else {
					if (parseContext.isUsingClassNameAlreadyTaken(className, proclibClass.getQualifiedName())) {
						replacement = proclibClass.getQualifiedName();
					}
				}
				replacement += "()"; //$NON-NLS-1$
				proposal = new OedtClassCompletionProposal(
						EOedtContentAssist.PROCLIB_FILE, proclibClass.getSignature(), fContext.getPrefixText());
				proposal.setReplacement(replacement);
			} else if (proclibElement.getType() == EOedtElement.PROCLIB_CONSTRUCTOR) {
				final IOedtProclibConstructor proclibConstructor = (IOedtProclibConstructor) proclibElement;
				// A constructor without children gets a plain constructor proposal; one with
				// children gets an argument proposal.
				if (proclibConstructor.getChildren().isEmpty()) {
					proposal = new OedtConstructorCompletionProposal(
							EOedtContentAssist.CONSTRUCTOR, proclibConstructor.getName(), fContext.getPrefixText());
				} else {
					proposal = new OedtArgumentCompletionProposal(
							EOedtContentAssist.CONSTRUCTOR, proclibConstructor.getName(), fContext.getPrefixText());
				}
				String replacement = proclibConstructor.getReplacement(parseContext.getKeywordCase());
				// Under the same include or preference condition, every occurrence of the
				// constructor name in its replacement is swapped for its file's qualified name.
				if (parseContext.getSourceFile().isInclude() || !OedtUIPreferences.isUsingProcLib()) {
					replacement = replacement.replace(proclibConstructor.getName(), 
							proclibConstructor.getFile().getQualifiedName());
				}
				proposal.setReplacement(replacement);
			} else {
				// Elements of any other type produce no proposal.
				continue;
			}
			
			proposal.setParseContext(parseContext);
			proposal.setOedtElement(proclibElement);
			proposals.add(proposal);
		}
		
		return proposals;
	}
	
}
