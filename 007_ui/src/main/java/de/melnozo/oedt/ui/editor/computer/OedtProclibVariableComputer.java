package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibVariable;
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
 * Computer for variable completion proposals.
 * 
 */
public class OedtProclibVariableComputer implements IOedtComputer {

	/** Context of the computer */
	private final IOedtComputerContext fContext;

	/** Collected variables */
	private final List<IOedtProclibVariable> fVariables;

	/**
	 * Constructs a matching computer for proclib variables with the context {@code ctx}.
	 * @param ctx context of the computer, must not be {@code null}
	 */
	public OedtProclibVariableComputer(IOedtComputerContext ctx) {
		fContext = ctx;
		fVariables = new ArrayList<>();
	}

	public final void compute(IOedtCodeAssistContext ref) {
		// In a super context no variables are offered.
		if (fContext.isSuperContext()) {
			return;
		}
		// A variable set missing from the map yields null, which computeMembers treats as empty.
		// Local variables come before super class variables.
		computeMembers((List) ref.getProcLibMembers().get(EOedtElement.PROCLIB_VARIABLE_SET));
		Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superMembers = ref.getProcLibSuperClassMembers();
		for (Map.Entry<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superClass : superMembers.entrySet()) {
			List<IOedtProclibMember> members = superClass.getValue().get(EOedtElement.PROCLIB_VARIABLE_SET);
			computerSuperMembers(superClass.getKey(), members);
		}
	}

	/**
	 * Computes all found local members of the variables set {@code members} and
	 * adds the result to {@code fVariables}.
	 * @param members local members of the variables set to compute.
	 */
	private void computeMembers(List<IOedtProclibMember> members) {
		// A null or empty set adds nothing.
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Access and static checks run before the cast. Every member of the variable set must
			// be an IOedtProclibVariable, or the cast throws ClassCastException.
			if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibVariable variable = (IOedtProclibVariable) member;
			// Variables whose datatype does not fit the datatype expected by the context are left
			// out.
			if (!OedtComputerHandler.isDatatypeValid(variable.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fVariables.add((IOedtProclibVariable) member);
		}
	}

	/**
	 * Computes all found super class members of the variables set {@code members} from
	 * the reference {@code superClass} and adds the result to {@code fVariables}.
	 * @param superClass super class, corresponding to the members
	 * @param members super class members of the variables set to compute.
	 */
	private void computerSuperMembers(IOedtProclibFile superClass, List<IOedtProclibMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}
		for (IOedtProclibMember member : members) {
			// Super class variables use isSuperMemberValid; otherwise the filtering matches
			// computeMembers.
			if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
				continue;
			}
			IOedtProclibVariable variable = (IOedtProclibVariable) member;
			if (!OedtComputerHandler.isDatatypeValid(variable.getDatatype(), fContext.getDatatype())) {
				continue;
			}
			if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText()))
				fVariables.add((IOedtProclibVariable) member);
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// This returns the live list; repeated compute calls append duplicates to it.
		return fVariables;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtProclibVariable variable : fVariables) {
			IOedtCompletionProposal proposal = null;
			// Variables always get a plain proposal, never an argument proposal.
			proposal = new OedtCompletionProposal(EOedtContentAssist.VARIABLE, variable.getName(), fContext.getPrefixText());
			proposal.setParseContext(parseCtx);
			// The replacement text follows the keyword case of the parse context.
			proposal.setReplacement(variable.getReplacement(parseCtx.getKeywordCase()));
			proposal.setOedtElement(variable);
			proposals.add(proposal);
		}
		return proposals;
	}
}
