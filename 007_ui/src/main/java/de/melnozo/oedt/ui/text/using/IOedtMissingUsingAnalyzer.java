/*
 * Contract for finding elements that lack a using statement. analyze runs first on the class,
 * compilation unit and property. The getters then return the elements with one candidate, and,
 * keyed by string, those with several candidates.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtPropertyReference;

import java.util.List;
import java.util.Map;

public interface IOedtMissingUsingAnalyzer
{
    void analyze(IOedtClassReference classReference, IOedtCompilationUnit compilationUnit, IOedtPropertyReference propertyRef);

    List<IOedtElement> getUniqueMissingUsingElements();

    Map<String, List<IOedtElement>> getNonUniqueMissingUsingElements();
}
