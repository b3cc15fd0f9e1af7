/*
 * Builds using statement text: it creates the statements from elements, optionally sorts them,
 * then reads the text back given the valid usings.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.IOedtUsing;

import java.util.List;

public interface IOedtUsingStatementGenerator
{
    void createUsingStatements(List<IOedtElement> elements);

    void sortUsingStatements();

    String getUsingStatement(List<IOedtUsing> validUsings);
}
