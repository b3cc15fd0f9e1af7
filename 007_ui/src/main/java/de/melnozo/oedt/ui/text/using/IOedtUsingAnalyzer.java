/*
 * Contract for classifying using statements against a token list: analyze fills the valid,
 * on-demand and unused lists that the getters return.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.member.IOedtUsing;

import java.util.List;

import org.antlr.runtime.Token;

public interface IOedtUsingAnalyzer
{
    void analyze(List<IOedtUsing> usings, List<Token> tokens);

    List<IOedtUsing> getValidUsings();

    List<IOedtUsing> getOnDemandUsings();

    List<IOedtUsing> getUnusedUsings();
}
