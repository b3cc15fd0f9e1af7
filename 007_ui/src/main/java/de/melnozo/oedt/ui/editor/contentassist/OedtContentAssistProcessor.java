/*
 * Computes code completion for the default ABL partition. Each request parses the document around
 * the offset into an OedtParseContext. The choice of code assist depends on whether a chain
 * separator was found. The resulting computers' proposals are merged and sorted. The processor
 * registers itself as a completion listener on the assistant, so it knows whether the current
 * session was triggered by typing. That flag is passed into the parse context.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * The {@link OedtContentAssistProcessor} computes the proposals in the default partition: keywords,
 * members, database objects, classes and the chained access with <code>:</code> and <code>.</code>.
 * It is the base of the processors of the other partitions.
 */
public class OedtContentAssistProcessor implements IContentAssistProcessor, ICompletionListener {

	/**
	 * These are appended to the auto-activation characters when the Visual Studio style preference
	 * is on, so typing any ASCII letter opens the proposals.
	 */
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final IOedtEditor fEditor;
	private final IOedtKeywordModel fKeywordManager;
	/**
	 * Set when an assist session starts and reset when it ends, so outside a session it reads
	 * false.
	 */
	private boolean fAutoActivated;

	public OedtContentAssistProcessor(IOedtEditor editor, IOedtKeywordModel keywordManager, ContentAssistant assistant) {
		fEditor = editor;
		fKeywordManager = keywordManager;
		// Registering here ties the auto-activation flag to this assistant's sessions.
		assistant.addCompletionListener(this);
	}

	/**
	 * Creates the proposals of the computers, ordered by priority and name.
	 *
	 * @param parseContext the parse context
	 * @param computers    the computers of a code assist
	 * @return the proposals
	 */
	public static IOedtCompletionProposal[] getCompletionProposals(IOedtParseContext parseContext,
			List<IOedtComputer> computers) {
		// Proposals from all computers are collected first and then sorted as one list, so results
		// from different computers are interleaved.
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtComputer computer : computers) {
			proposals.addAll(computer.createProposals(parseContext));
		}
		// Ascending priority, with ties broken by name without regard to case. For example,
		// (2,"b"), (1,"Z") and (1,"a") sort to a, Z, b.
		proposals.sort(Comparator.comparing(IOedtCompletionProposal::getPriority)
				.thenComparing(IOedtCompletionProposal::getElementName, String.CASE_INSENSITIVE_ORDER));
		return proposals.toArray(new IOedtCompletionProposal[proposals.size()]);
	}

	protected IOedtSourceFile getSourceFile() {
		return fEditor.getSourceFile();
	}

	/**
	 * @return <code>true</code> if the running content assist was activated by typing
	 */
	protected boolean isAutoActivated() {
		return fAutoActivated;
	}

	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		OedtParseContext context = new OedtParseContext(getSourceFile(), offset, isAutoActivated());
		// If the document part cannot be parsed, an empty array is returned rather than null, so
		// the assistant shows no proposals.
		if (!context.parseDocumentPart(OedtUIPlugin.getSourceFileParser(), viewer.getDocument())) {
			return new ICompletionProposal[0];
		}
		IOedtCodeAssist ocp = null;
		// No separator before the offset means a plain name is being completed. A separator such
		// as : or . means a chained member access, handled by the chain assist.
		if (context.getSeparators().isEmpty()) {
			ocp = new OedtDefaultCodeAssist(context, fKeywordManager);
		} else {
			ocp = new OedtChainCodeAssist(context, fKeywordManager);
		}
		return getCompletionProposals(context, ocp.compute(EOedtSearch.BEGINS_UPPER));
	}

	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		// No context information is offered, so only completion proposals are shown.
		return null;
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		// With both preferences on, the result is ".:" followed by 52 letters. With both off, it
		// is an empty array, and the assist opens only on explicit request.
		StringBuilder chars = new StringBuilder();
		if (OedtUIPreferences.isCodeAssistDotColon()) {
			chars.append(".:");
		}
		if (OedtUIPreferences.isCodeAssistVisualStudio()) {
			chars.append(LETTERS);
		}
		return chars.toString().toCharArray();
	}

	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public IContextInformationValidator getContextInformationValidator() {
		// A new validator is returned on each call.
		return new OedtContextInformationValidator();
	}

	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
		// This flag is read by the parse contexts created during this session.
		fAutoActivated = event.isAutoActivated;
	}

	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
		fAutoActivated = false;
	}

	@Override
	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
		// not needed
	}
}
