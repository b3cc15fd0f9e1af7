package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;

import java.util.List;

/**
 * handles retrieving of different element types
 */
public interface IOedtComputer {

    /***************************************************************************************************************************************
     * GET FUNCTIONS
     **************************************************************************************************************************************/
    /**
     * @return List< ? extends IOedtElement>
     */
    List<? extends IOedtElement> getComputedResults();

    /***************************************************************************************************************************************
     * IOedtComputer implements
     **************************************************************************************************************************************/
    /**
     * @param parseContext
     * @return List<IOedtCompletionProposal>
     */
    List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext);
}
