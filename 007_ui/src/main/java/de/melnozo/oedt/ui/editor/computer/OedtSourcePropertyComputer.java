/*
 * Collects properties whose names match the search text from the reference's source members and
 * from each super class's members. Both are filtered by the access, static and datatype rules of
 * OedtComputerHandler. compute does nothing in super contexts and must run before
 * getComputedResults or createProposals, which read the single shared list. Own matches are added
 * first, then those of each super class in map order. A proposal's replacement gains a
 * dataset-handle prefix when the context expects a dataset and the property is a plain handle.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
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
import java.util.Map.Entry;

/**
 * Computer to find and handle properties.
 *
 */
public class OedtSourcePropertyComputer implements IOedtComputer {

    /** The computer context. */
    private final IOedtComputerContext fContext;

    /** The properties. */
    private final List<IOedtSourceProperty> fProperties;

    /**
     * Instantiates a new oedt source property computer.
     * 
     * @param computerContext
     *            The {@link IOedtComputerContext}.
     */
    public OedtSourcePropertyComputer(IOedtComputerContext computerContext) {
        fContext = computerContext;
        fProperties = new ArrayList<>();
    }

    public final void compute(IOedtCodeAssistContext codeAssistReference) {

        // Super keyword => super contains only methods
        if (fContext.isSuperContext()) {
            // In a super context the list stays empty, so this computer offers no proposals.
            return;
        }

        // Member properties
        computeMembers(codeAssistReference.getSourceMembers()
            .get(EOedtElement.SOURCE_PROPERTY_SET));

        // Each super class contributes its own property set; a class without one yields null,
        // which the helper ignores.
        for (final Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : codeAssistReference
            .getSourceSuperClassMembers()
            .entrySet()) {
            final List<IOedtSourceMember> superMembers =
                entry.getValue()
                    .get(EOedtElement.SOURCE_PROPERTY_SET);

            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    /**
     * Handles the provided properties.
     * 
     * @param members
     *            The {@link IOedtSourceMember}.
     */
    private void computeMembers(List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember member : members) {
            // isMemberValid judges access and the static flag against the context. Rejected
            // members are skipped before the cast and the datatype check.
            if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }

            // The cast expects the property set to hold only IOedtSourceProperty members; any
            // other type would throw ClassCastException.
            final IOedtSourceProperty sourceProperty = (IOedtSourceProperty) member;

            // Compares the property's declared datatype with the datatype the context expects at
            // the cursor.
            if (!OedtComputerHandler.isDatatypeValid(sourceProperty.getDatatype(), fContext.getDatatype())) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                fProperties.add(sourceProperty);
            }
        }
    }

    /**
     * Handles the provided properties from super context members.
     * 
     * @param superClass
     *            The super class {@link IOedtSourceFile}.
     * @param members
     *            The {@link IOedtSourceMember}.
     */
    private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember member : members) {
            // Inherited members go through isSuperMemberValid, a separate rule from the one used
            // for the reference's own members.
            if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }

            final IOedtSourceProperty sourceProperty = (IOedtSourceProperty) member;

            if (!OedtComputerHandler.isDatatypeValid(sourceProperty.getDatatype(), fContext.getDatatype())) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                fProperties.add(sourceProperty);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // Returns the live list, so later compute calls show through to callers.
        return fProperties;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourceProperty sourceProperty : fProperties) {
            IOedtCompletionProposal completionProposal = null;
            completionProposal = new OedtCompletionProposal(EOedtContentAssist.PROPERTY, sourceProperty.getName(),
                fContext.getPrefixText());

            completionProposal.setParseContext(parseContext);

            // Dataset + dataset handle
            if ((fContext.getDatatype() == EOedtDatatype.DATASET
                || fContext.getDatatype() == EOedtDatatype.DATASET_HANDLE)
                && sourceProperty.getDatatype() == EOedtDatatype.HANDLE) {
                // For example, in a DATASET or DATASET_HANDLE context a HANDLE property gets the
                // DATASET_HANDLE keyword in the parse context's case, a space, then the property's
                // own replacement.
                completionProposal.setReplacement(parseContext.getKeywordCase()
                    .getDatatype(EOedtDatatype.DATASET_HANDLE) + " " + //$NON-NLS-1$
                    sourceProperty.getReplacement(parseContext.getKeywordCase()));
            } else {
                // Every other combination inserts the property's replacement unchanged.
                completionProposal.setReplacement(sourceProperty.getReplacement(parseContext.getKeywordCase()));
            }
            completionProposal.setOedtElement(sourceProperty);
            proposals.add(completionProposal);
        }

        return proposals;
    }
}
