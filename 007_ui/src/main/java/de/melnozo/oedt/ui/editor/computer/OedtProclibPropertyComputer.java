package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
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
 * Computer for property completion proposals.
 * 
 */
public class OedtProclibPropertyComputer implements IOedtComputer {

	/** Context of the computer */
	private final IOedtComputerContext fContext;

	/** Collected properties */
	private final List<IOedtProclibProperty> fProperties;

	/**
	 * Constructs a matching computer for proclib properties with the context {@code ctx}.
	 * @param ctx context of the computer, must not be {@code null}
	 */
	public OedtProclibPropertyComputer(IOedtComputerContext ctx) {
		fContext = ctx;
		fProperties = new ArrayList<>();
	}

	public final void compute(IOedtCodeAssistContext ref) {
		// In a super context no properties are offered at all, unlike methods, which are still
		// collected there.
		if (fContext.isSuperContext()) {
			return;
		}
		// A property set missing from the map yields null, which computeMembers treats as empty.
		// Local properties come before super class properties.
		computeMembers((List) ref.getProcLibMembers().get(EOedtElement.PROCLIB_PROPERTY_SET));
		Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superMembers = ref.getProcLibSuperClassMembers();
		for (Map.Entry<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superClass : superMembers.entrySet()) {
			List<IOedtProclibMember> members = superClass.getValue().get(EOedtElement.PROCLIB_PROPERTY_SET);
			computerSuperMembers(superClass.getKey(), members);
		}
	}

	/**
	 * Computes all found local members of the properties set {@code members} and
	 * adds the result to {@code fProperties}.
	 * @param members local members of the properties set to compute.
	 */
	private void computeMembers(List<IOedtProclibMember> members) {
		// A null or empty set adds nothing.
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Access and static checks run before the cast. Every member of the property set must
			// be an IOedtProclibProperty, or the cast throws ClassCastException.
			if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibProperty property = (IOedtProclibProperty) member;
			// Properties whose datatype does not fit the datatype expected by the context are left
			// out.
			if (!OedtComputerHandler.isDatatypeValid(property.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fProperties.add((IOedtProclibProperty) member);
		}
	}

	/**
	 * Computes all found super class members of the properties set {@code members} from
	 * the reference {@code superClass} and adds the result to {@code fProperties}.
	 * @param superClass super class, corresponding to the members
	 * @param members super class members of the properties set to compute.
	 */
	private void computerSuperMembers(IOedtProclibFile superClass, List<IOedtProclibMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Super class properties use isSuperMemberValid; otherwise the filtering matches
			// computeMembers.
			if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibProperty property = (IOedtProclibProperty) member;
			if (!OedtComputerHandler.isDatatypeValid(property.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fProperties.add((IOedtProclibProperty) member);
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// This returns the live list; repeated compute calls append duplicates to it.
		return fProperties;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtProclibProperty property : fProperties) {
			IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.PROPERTY, property.getName(),
					fContext.getPrefixText());
			proposal.setParseContext(parseCtx);
			// The replacement text follows the keyword case of the parse context.
			proposal.setReplacement(property.getReplacement(parseCtx.getKeywordCase()));
			proposal.setOedtElement(property);
			proposals.add(proposal);
		}
		return proposals;
	}
}
