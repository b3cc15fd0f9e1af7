/*
 * Gathers ProcLib enumerators that match the search text, from the class in context and from its
 * super classes, and builds completion proposals from them. compute reads the enumerator set from
 * the code assist context's own members and from each super class's member map. computeMembers and
 * computerSuperMembers filter those members by access, static-ness, datatype and name into the
 * shared fEnumerators list, which createProposals turns into proposals. compute must run before
 * createProposals, and because the list is never cleared, repeated calls accumulate results.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibEnumerator;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OedtType: Class<br>
 * <br>
 * Sub-computer to search after class' enumerators from the ProcLib API.
 * 
 */
public class OedtProclibEnumeratorComputer implements IOedtComputer {

	private final IOedtComputerContext fContext;
	private final List<IOedtProclibEnumerator> fEnumerators;
	
	public OedtProclibEnumeratorComputer(final IOedtComputerContext context) {
		fContext = context;
		fEnumerators = new ArrayList<IOedtProclibEnumerator>();
	}

	public final void compute(final IOedtCodeAssistContext codeAssistReference) {
		// In a super context no enumerators are collected, and the result list is left as it was.
		if (fContext.isSuperContext()) {
			return;
		}
		
		// The raw List cast passes the set's list on as IOedtProclibMember entries. A missing set
		// yields null, which computeMembers treats as empty.
		computeMembers((List) codeAssistReference.getProcLibMembers().get(EOedtElement.PROCLIB_ENUMERATOR_SET));
		
		final Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> map = 
				codeAssistReference.getProcLibSuperClassMembers();
		for (Map.Entry<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> entry : map.entrySet()) {
			// A super class whose map lacks the enumerator set gives null here, which
			// computerSuperMembers skips.
			final List<IOedtProclibMember> superMembers = 
					entry.getValue().get(EOedtElement.PROCLIB_ENUMERATOR_SET);
			computerSuperMembers(entry.getKey(), superMembers);
		}
	}
	
	private void computeMembers(final List<IOedtProclibMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}

		for (IOedtProclibMember member : members) {
			// The class's own enumerators are checked with the own-member access rule, unlike the
			// super-member rule used for inherited ones.
			if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			// The cast relies on the enumerator set holding only enumerators.
			final IOedtProclibEnumerator proclibEnumerator = (IOedtProclibEnumerator) member;
			// Enumerators whose datatype does not fit the datatype the context expects are skipped
			// before any name matching.
			if (!OedtComputerHandler.isDatatypeValid(proclibEnumerator.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
				fEnumerators.add((IOedtProclibEnumerator) member);
			}
		}
	}
	
	private void computerSuperMembers(final IOedtProclibFile superClass, final List<IOedtProclibMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}

		for (IOedtProclibMember member : members) {
			// Inherited enumerators must pass isSuperMemberValid, then the same datatype and name
			// checks as the class's own enumerators.
			if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			final IOedtProclibEnumerator proclibEnumerator = (IOedtProclibEnumerator) member;
			if (!OedtComputerHandler.isDatatypeValid(proclibEnumerator.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
				fEnumerators.add((IOedtProclibEnumerator) member);
			}
		}
	}
	
	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		return fEnumerators;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
		
		for (final IOedtProclibEnumerator proclibEnumerator : fEnumerators) {
			final IOedtCompletionProposal proposal = new OedtCompletionProposal(
					EOedtContentAssist.ENUMERATOR, proclibEnumerator.getName(), fContext.getPrefixText());
			proposal.setParseContext(parseContext);
			// The name is what is displayed, while the inserted text comes from the enumerator
			// itself in the parse context's keyword case.
			proposal.setReplacement(proclibEnumerator.getReplacement(parseContext.getKeywordCase()));
			proposal.setOedtElement(proclibEnumerator);
				
			proposals.add(proposal);
		}
		
		return proposals;
	}
	
}
