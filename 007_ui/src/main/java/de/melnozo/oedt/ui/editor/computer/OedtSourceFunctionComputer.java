/*
 * Collects function members visible at the cursor for code assist and builds FUNCTION proposals
 * from them. compute fills three separate stores: fFunctions from the current source,
 * fRunStmtFunctions keyed by the RUN statement they came through, and fSuperFunctions from super
 * procedures. getComputedResults merges the three into a fresh list. createProposals inserts own
 * functions as direct calls and rewrites the other two groups into dynamic-function calls. compute
 * must run before the other two methods, and unlike the enumerator and event computers it does not
 * stop in a super context.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OedtSourceFunctionComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;

    private final List<IOedtSourceFunction> fFunctions;

    /**
     * Only RUN statements with at least one matching function get an entry. Because this is a
     * HashMap, its iteration order, and so the order of those proposals, is not tied to source
     * order.
     */
    private final Map<IOedtSourceRunStmt, List<IOedtSourceFunction>> fRunStmtFunctions;

    /**
     * Holds functions from super procedures; these are inserted through a dynamic-function call
     * without a handle.
     */
    private final List<IOedtSourceFunction> fSuperFunctions;

    public OedtSourceFunctionComputer(final IOedtComputerContext context) {
        fContext = context;
        fFunctions = new ArrayList<>();
        fRunStmtFunctions = new HashMap<>();
        fSuperFunctions = new ArrayList<>();
    }

    public final void compute(final IOedtCodeAssistContext codeAssistReference) {
        // Compute the existing members
        computeMembers((List) codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_FUNCTION_SET));

        // Compute the members of the RUN statement containers
        final Map<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> runMap = codeAssistReference.getRunStmtMembers();
        // Each RUN statement carries its own member sets. An entry without a function set passes
        // null, which computerRunStmtMembers skips.
        for (final Map.Entry<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> entry : runMap.entrySet()) {
            // Get the relative function members
            final List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_FUNCTION_SET);

            computerRunStmtMembers(entry.getKey(), superMembers);
        }

        // Compute the super procedure members
        final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSuperProcedureMembers();
        // The super procedure files are used only for their member sets; the file key is not
        // passed on.
        for (final Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : map.entrySet()) {
            // Get the relative function members
            final List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_FUNCTION_SET);

            computeSuperMembers(superMembers);
        }
    }

    /**
     * Own functions go through no access or static filter; only datatype and name are tested.
     */
    private void computeMembers(final List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (final IOedtSourceMember member : members) {
            final IOedtSourceFunction sourceFunction = (IOedtSourceFunction) member;
            if (!OedtComputerHandler.isDatatypeValid(sourceFunction.getDatatype(), fContext.getDatatype()) ||
                    !fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                continue;
            }
            fFunctions.add((IOedtSourceFunction) member);
        }
    }

    private void computerRunStmtMembers(final IOedtSourceRunStmt runStmt, final List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        // Matches are gathered locally, so an empty result leaves no entry for this RUN statement.
        final List<IOedtSourceFunction> functions = new ArrayList<>();
        for (final IOedtSourceMember member : members) {
            // Private functions of a RUN statement container are not offered.
            if (member.getAccess() == EOedtAccess.PRIVATE) {
                continue;
            }
            final IOedtSourceFunction sourceFunction = (IOedtSourceFunction) member;
            if (!OedtComputerHandler.isDatatypeValid(sourceFunction.getDatatype(), fContext.getDatatype()) ||
                    !fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                continue;
            }
            functions.add((IOedtSourceFunction) member);
        }
        if (!functions.isEmpty()) {
            fRunStmtFunctions.put(runStmt, functions);
        }
    }

    private void computeSuperMembers(final List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {
            if (sourceMember.getAccess() == EOedtAccess.PRIVATE) {
                continue;
            }
            // Filter the content proposal entries based on DATATYPE matching
            if (fContext.getDatatype() != null) {
                final IOedtSourceFunction sourceFunction = (IOedtSourceFunction) sourceMember;
                if (sourceFunction.getDatatype() != null && !sourceFunction.getDatatype().equals(fContext.getDatatype())) {
                    continue;
                }
            }
            // Filter the content proposal entries based on found prefix and match settings
            if (fContext.getSearchType().isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                fSuperFunctions.add((IOedtSourceFunction) sourceMember);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // Builds a new list on each call, in the order own, super, then RUN-statement functions.
        // createProposals emits RUN-statement functions before super functions.
        final List<IOedtSourceFunction> functions = new ArrayList<>();

        functions.addAll(fFunctions);
        functions.addAll(fSuperFunctions);
        for (final Map.Entry<IOedtSourceRunStmt, List<IOedtSourceFunction>> entry : fRunStmtFunctions.entrySet()) {
            functions.addAll(entry.getValue());
        }
        return functions;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();
        for (final IOedtSourceFunction sourceFunction : fFunctions) {

            IOedtCompletionProposal proposal = null;
            // Functions with parameters get an argument proposal; those without parameters get a
            // plain one.
            if (sourceFunction.getParameters().isEmpty()) {
                proposal = new OedtCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                        fContext.getPrefixText());
            } else {
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                        fContext.getPrefixText());
            }
            proposal.setParseContext(parseContext);
            proposal.setReplacement(sourceFunction.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(sourceFunction);

            proposals.add(proposal);
        }

        // The dynamic function invocation function replacement string
        final String replace1 = parseContext.getKeywordCase().getDynamicFunction() + "(\"";

        for (final Map.Entry<IOedtSourceRunStmt, List<IOedtSourceFunction>> entry : fRunStmtFunctions.entrySet()) {

            // The RUN statement instance handle
            String replace2 = "";
            // A non-empty handle name adds a keyword-cased IN clause naming the handle. A null or
            // empty handle leaves replace2 empty, so no IN clause appears.
            if (entry.getKey().getHandleName() != null && !entry.getKey().getHandleName().isEmpty()) {
                replace2 = " " + parseContext.getKeywordCase().getIn() + " " + entry.getKey().getHandleName();
            }

            for (final IOedtSourceFunction sourceFunction : entry.getValue()) {

                IOedtCompletionProposal proposal = null;
                String replace = sourceFunction.getReplacement(parseContext.getKeywordCase());

                if (sourceFunction.getParameters().isEmpty()) {
                    proposal = new OedtCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                            fContext.getPrefixText());
                    // Every occurrence of the function name followed by "(" in the replacement is
                    // rewritten; if none occurs, the replacement stays unchanged. Example: with
                    // function foo, handle h and DYN and IN as the keyword-cased words, "foo("
                    // becomes DYN("foo" IN h here, and DYN("foo" IN h, in the parameter branch
                    // below.
                    replace = replace.replace(sourceFunction.getName() + "(",
                            replace1 + sourceFunction.getName() + "\"" + replace2);
                } else {
                    proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                            fContext.getPrefixText());
                    replace = replace.replace(sourceFunction.getName() + "(",
                            replace1 + sourceFunction.getName() + "\"" + replace2 + ", ");
                }
                proposal.setParseContext(parseContext);
                proposal.setReplacement(replace);
                proposal.setOedtElement(sourceFunction);

                proposals.add(proposal);
            }
        }
        for (final IOedtSourceFunction sourceFunction : fSuperFunctions) {

            IOedtCompletionProposal proposal = null;
            String replace = sourceFunction.getReplacement(parseContext.getKeywordCase());

            if (sourceFunction.getParameters().isEmpty()) {
                proposal = new OedtCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                        fContext.getPrefixText());
                // Super procedure functions get the same rewrite without any IN clause. "foo("
                // becomes DYN("foo" when there are no parameters, or DYN("foo", when there are.
                replace = replace.replace(sourceFunction.getName() + "(",
                        replace1 + sourceFunction.getName() + "\"");
            } else {
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.FUNCTION, sourceFunction.getName(),
                        fContext.getPrefixText());
                replace = replace.replace(sourceFunction.getName() + "(",
                        replace1 + sourceFunction.getName() + "\", ");
            }
            proposal.setParseContext(parseContext);
            proposal.setReplacement(replace);
            proposal.setOedtElement(sourceFunction);

            proposals.add(proposal);
        }
        return proposals;
    }
}
