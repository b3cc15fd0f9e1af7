/*
 * Finds temp-tables, in the editor's class and in its super classes, that declare a before-table
 * whose name matches the search text. It then builds proposals that insert that before-table name,
 * wrapped according to the datatype the context expects. compute fills fBeforeTables, and
 * getComputedResults and createProposals both read that list, so compute must run first. Local and
 * super-class members pass the same four filters in the same order: static match, non-empty
 * before-table, datatype check and name match.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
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
 * Computer for before table completions.
 * 
 */
public class OedtSourceBeforeTableComputer implements IOedtComputer {

	/** Computer context */
	private final IOedtComputerContext fContext;

	/** All collected before table temp-tables */
	private final List<IOedtSourceTempTable> fBeforeTables;

	public OedtSourceBeforeTableComputer(IOedtComputerContext context) {
		fContext = context;
		fBeforeTables = new ArrayList<>();
	}

	public void compute(IOedtCodeAssistContext ref) {
		// In a super context nothing is collected and the list stays empty.
		if (fContext.isSuperContext()) {
			return;
		}
		// Local temp-tables are added first, then those of each super class in the map's iteration
		// order, and proposals keep that order.
		computeMembers((List) ref.getSourceMembers().get(EOedtElement.SOURCE_TEMPTABLE_SET));
		Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> superMembers = ref.getSourceSuperClassMembers();
		for (Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> superClass : superMembers.entrySet()) {
			// A super class without a temp-table set gives null here, which computerSuperMembers
			// treats like an empty list.
			List<IOedtSourceMember> members = superClass.getValue().get(EOedtElement.SOURCE_TEMPTABLE_SET);
			computerSuperMembers(superClass.getKey(), members);
		}
	}

	/**
	 * Computes all found local members of the temp-tables set {@code sourceMembers}
	 * and adds the result to {@code fBeforeTables}.
	 * @param sourceMembers local members of the temp-tables set to compute.
	 */
	private void computeMembers(List<IOedtSourceMember> sourceMembers) {
		if (sourceMembers == null || sourceMembers.isEmpty()) {
			return;
		}
		for (IOedtSourceMember sourceMember : sourceMembers) {
			// Static must match exactly: a static-only context accepts only static temp-tables,
			// and any other context accepts only non-static ones.
			if (fContext.isStaticOnly() != sourceMember.isStatic()) {
				continue;
			}
			IOedtSourceTempTable temptable = (IOedtSourceTempTable) sourceMember;
			// A temp-table without a before-table has nothing to propose.
			if (temptable.getBeforeTable().isEmpty()) {
				continue;
			}
			// This check depends only on the context, so it either passes or skips every member
			// alike.
			if (!OedtComputerHandler.isDatatypeValid(EOedtDatatype.TEMP_TABLE, fContext.getDatatype())) {
				continue;
			}
			// Matching uses the before-table name, not the temp-table's own name.
			if (!fContext.getSearchType().isTokenMatchingElementName(temptable.getBeforeTable(), fContext.getSearchText())) {
				continue;
			}
			fBeforeTables.add((IOedtSourceTempTable) sourceMember);
		}
	}

	/**
	 * Computes all found members of the temp-tables set {@code sourceMembers} from
	 * the reference {@code superClass} and adds the result to {@code fBeforeTables}.
	 * @param superClass super class, corresponding to the members
	 * @param sourceMembers super class members of the temp-tables set to compute.
	 */
	private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> sourceMembers) {
		if (sourceMembers == null || sourceMembers.isEmpty()) {
			return;
		}
		for (IOedtSourceMember sourceMember : sourceMembers) {
			// Same filters, in the same order, as for local members.
			if (fContext.isStaticOnly() != sourceMember.isStatic()) {
				continue;
			}
			IOedtSourceTempTable temptable = (IOedtSourceTempTable) sourceMember;
			if (temptable.getBeforeTable().isEmpty()) {
				continue;
			}
			if (!OedtComputerHandler.isDatatypeValid(EOedtDatatype.TEMP_TABLE, fContext.getDatatype())) {
				continue;
			}
			if (!fContext.getSearchType().isTokenMatchingElementName(temptable.getBeforeTable(), fContext.getSearchText())) {
				continue;
			}
			fBeforeTables.add((IOedtSourceTempTable) sourceMember);
		}
	}

	@Override
	public List<? extends IOedtElement> getComputedResults() {
		return fBeforeTables;
	}

	@Override
	public List<IOedtCompletionProposal> createProposals(IOedtParseContext parseCtx) {
		List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for (IOedtSourceTempTable temptable : fBeforeTables) {
			// An empty before-table name would give a proposal with no text, so it is skipped here
			// too.
			if (temptable.getBeforeTable().isEmpty()) {
				continue;
			}
			IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.BEFORE_TABLE, temptable.getBeforeTable(),
					fContext.getPrefixText());
			proposal.setParseContext(parseCtx);
			proposal.setOedtElement(temptable);
			// Both the display text and the match text are the before-table name.
			proposal.setDisplayName(temptable.getBeforeTable());
			// Take a before-table "btt". If the context expects TEMP_TABLE or TABLE_HANDLE, the
			// replacement is the keyword-cased temp-table datatype word followed by " btt".
			if(fContext.getDatatype() == EOedtDatatype.TEMP_TABLE || fContext.getDatatype() == EOedtDatatype.TABLE_HANDLE) {
				proposal.setReplacement(parseCtx.getKeywordCase().getDatatype(EOedtDatatype.TEMP_TABLE) + " " + temptable.getBeforeTable());
			} else if(fContext.getDatatype() == EOedtDatatype.HANDLE) {
				// For HANDLE the replacement becomes the buffer datatype word, then " btt:", then
				// the handle datatype word, all in the parse context's keyword case.
				proposal.setReplacement(
						parseCtx.getKeywordCase().getDatatype(EOedtDatatype.BUFFER) + " "
						+ temptable.getBeforeTable() + ":" + parseCtx.getKeywordCase().getDatatype(EOedtDatatype.HANDLE));
			} else {
				// Any other datatype inserts the bare name "btt".
				proposal.setReplacement(temptable.getBeforeTable());
			}
			proposals.add(proposal);
		}
		return proposals;
	}

}
