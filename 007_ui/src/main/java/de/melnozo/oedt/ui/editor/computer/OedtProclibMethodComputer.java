package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Computer for method completion proposals.
 * 
 */
public class OedtProclibMethodComputer implements IOedtComputer {

	/** Context of the computer */
	private final IOedtComputerContext fContext;

	/** Collected methods */
	private final List<IOedtProclibMethod> fMethods;

	/**
	 * Constructs a matching computer for proclib methods with the context {@code ctx}.
	 * @param ctx context of the computer, must not be {@code null}
	 */
	public OedtProclibMethodComputer(IOedtComputerContext ctx) {
		fContext = ctx;
		fMethods = new ArrayList<>();
	}

	/**
	 * Local methods are collected first, then those of each super class in map iteration order.
	 * The list is only appended to, so a second call adds the same methods again.
	 */
	public final void compute(IOedtCodeAssistContext ref) {
		// A method set missing from the map yields null, which computeMembers treats like an empty
		// set.
		computeMembers((List) ref.getProcLibMembers().get(EOedtElement.PROCLIB_METHOD_SET));
		Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superMembers = ref.getProcLibSuperClassMembers();
		for (Map.Entry<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superClass : superMembers.entrySet()) {
			List<IOedtProclibMember> members = superClass.getValue().get(EOedtElement.PROCLIB_METHOD_SET);
			computerSuperMembers(superClass.getKey(), members);
		}
	}

	/**
	 * Computes all found local members of the methods set {@code members} and
	 * adds the result to {@code fMethods}.
	 * @param members local members of the methods set to compute.
	 */
	private void computeMembers(List<IOedtProclibMember> members) {
		// A null or empty set adds nothing.
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Access and static checks run before the cast. Every member of the method set must be
			// an IOedtProclibMethod, or the cast throws ClassCastException.
			if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibMethod method = (IOedtProclibMethod) member;
			// Methods whose datatype does not fit the datatype expected by the context are left
			// out.
			if (!OedtComputerHandler.isDatatypeValid(method.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fMethods.add((IOedtProclibMethod) member);
		}
	}

	/**
	 * Computes all found super class members of the methods set {@code members} from
	 * the reference {@code superClass} and adds the result to {@code fMethods}.
	 * @param superClass super class, corresponding to the members
	 * @param members super class members of the methods set to compute.
	 */
	private void computerSuperMembers(IOedtProclibFile superClass, List<IOedtProclibMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Super class members go through isSuperMemberValid instead of isMemberValid. Apart
			// from that, the filtering is the same as in computeMembers.
			if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibMethod method = (IOedtProclibMethod) member;
			if (!OedtComputerHandler.isDatatypeValid(method.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fMethods.add((IOedtProclibMethod) member);
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// This returns the live list, not a copy, so later compute calls show up in it.
		return fMethods;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtProclibMethod method : fMethods) {
			IOedtCompletionProposal proposal = null;
			// A method without children gets a plain proposal; a method with children gets an
			// OedtArgumentCompletionProposal.
			if (method.getChildren().isEmpty()) {
				proposal = new OedtCompletionProposal(EOedtContentAssist.METHOD, method.getName(), fContext.getPrefixText());
			} else {
				proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.METHOD, method.getName(), fContext.getPrefixText());
			}
			proposal.setParseContext(parseCtx);
			// The inserted text follows the keyword case of the parse context, while the proposal
			// is labelled with the plain method name.
			proposal.setReplacement(method.getReplacement(parseCtx.getKeywordCase()));
			proposal.setOedtElement(method);
			proposals.add(proposal);
		}
		return proposals;
	}
}
