package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Computer for block labels.
 * 
 */
public class OedtSourceBlockLabelComputer implements IOedtComputer {

	/** Context of the computer */
	private final IOedtComputerContext fContext;

	/** Collected block labels */
	private final List<IOedtSourceMember> fMembers;

	/**
	 * Constructs a matching computer for source block labels with the context {@code ctx}.
	 * @param ctx context of the computer, must not be {@code null}
	 */
	public OedtSourceBlockLabelComputer(IOedtComputerContext ctx) {
		fContext = ctx;
		fMembers = new ArrayList<>();
	}

	/**
	 * Computes all block labels of the editor file whose range encloses {@code offset}.
	 * @param offset current offset in the editor.
	 */
	public final void compute(int offset) {
		// The context must supply an editor file; a null file would throw here.
		IOedtSourceFile editorFile = fContext.getEditorFile();
		// A file without a block label set yields no proposals.
		IOedtSourceMemberSet sourceMemberSet = editorFile.getMemberSet(EOedtElement.SOURCE_BLOCK_LABEL_SET);
		if (sourceMemberSet == null) {
			return;
		}
		Collection<IOedtSourceMember> members = sourceMemberSet.getChildren();
		for (IOedtSourceMember member : members) {
			OedtMemberPosition position = member.getPosition();
			// Labels without a position cannot be placed relative to the offset, so they are
			// skipped.
			if (position == null) {
				continue;
			}
			// Both bounds are exclusive: a label spanning offsets 100 to 200 matches only for
			// offsets 101 to 199.
			if (position.getOffset() >= offset) {
				continue;
			}
			if (position.getEndOffset() <= offset) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
				fMembers.add(member);
			}
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// This returns the live list, not a copy.
		return fMembers;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtSourceMember member : fMembers) {
			IOedtCompletionProposal proposal = null;
			proposal = new OedtCompletionProposal(EOedtContentAssist.BLOCK_LABEL, member.getName(), fContext.getPrefixText());
			proposal.setParseContext(parseCtx);
			// The replacement text follows the keyword case of the parse context.
			proposal.setReplacement(member.getReplacement(parseCtx.getKeywordCase()));
			proposal.setOedtElement(member);
			proposals.add(proposal);
		}
		return proposals;
	}
}
