/*
 * Rewrites a document's using statements in place. correctUsingStatements finds where the using
 * blocks sit and decides which existing usings survive and which missing elements to add. It
 * groups them by the preprocessor offset each using reports, turns each group into statement text,
 * and replaces each block's range in the document. Removing unused and adding missing usings
 * depend on preferences and are skipped for include files; sorting is also a preference. Edits run
 * front to back, with a running correction for the shift caused by earlier edits.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

import org.eclipse.jface.text.Position;

public class OedtCorrectUsing
{
    /**
     * nonUniqueHandler receives the missing-using analyzer after its analysis and returns the
     * elements chosen for names that have several candidates.
     */
    public final void correctUsingStatements(IOedtUsingContext usingContext, Function<IOedtMissingUsingAnalyzer, List<IOedtElement>> nonUniqueHandler)
    {
        if (usingContext.isValid() == false)
        {
            return;
        }
        
        Map<Integer, List<IOedtUsing>> usingMap;
        Map<Integer, List<IOedtElement>> elementMap;
        Map<Integer, String> stmtMap;
        
        IOedtCompilationUnit compilationUnit = usingContext.getCompilationUnit();
        IOedtUsingPosition usingPosition = usingContext.getUsingPosition();
        // Without computed block positions nothing is edited; the later getUsingRange calls rely
        // on this compute having succeeded.
        if (!usingPosition.compute(compilationUnit.getDefaultTokenList(), compilationUnit.getUsings()))
        {
            return;
        }

        // Existing usings are grouped by preprocessor offset and reduced to resolvable valid
        // elements. Missing elements then join group 0, and text is generated per group.
        List<IOedtUsing> validUsings = getValidUsings(usingContext);
        List<IOedtElement> missingUsingElements = getUniqueMissingUsingElements(usingContext, nonUniqueHandler);
        usingMap = getUsingPreprocMap(compilationUnit.getUsings());
        elementMap = adaptUsing(usingMap, validUsings, usingContext);
        addMissingUsingElements(elementMap, missingUsingElements);
        stmtMap = getUsingStatementMap(elementMap, usingContext, validUsings);

        int offset;
        int length;
        // Shift caused by earlier replacements: if a first block at offset 10 of length 20 becomes
        // 26 characters, difference is 6 and a block recorded at 100 is edited at 106.
        int difference = 0;
        String oldStatement;
        String newStatement;
        for (Entry<Integer, String> entry : stmtMap.entrySet())
        {
            Position sourcePosition = usingPosition.getUsingRange(entry.getKey());
            // Groups without a known range are left untouched.
            if (sourcePosition == null)
            {
                continue;
            }

            offset = sourcePosition.getOffset() + difference;
            oldStatement = OedtDocumentUtil.getDocumentText(usingContext.getDocument(), offset, sourcePosition.getLength());
            newStatement = entry.getValue();
            // Equal text means no edit, and the shift stays the same because the lengths match.
            if (newStatement.equals(oldStatement))
            {
                continue;
            }

            // A zero-length range is an insertion point, so two line delimiters follow the new
            // text to leave a blank line before what comes next.
            if (sourcePosition.getLength() == 0)
            {
                newStatement = newStatement + usingContext.getDocumentLineDelimiter() + usingContext.getDocumentLineDelimiter();
            }
            OedtDocumentUtil.replace(usingContext.getDocument(), offset, sourcePosition.getLength(), newStatement);

            length = entry.getValue().length();
            difference += length - sourcePosition.getLength();
        }
    }

    private List<IOedtUsing> getValidUsings(IOedtUsingContext context)
    {
        IOedtCompilationUnit compilationUnit = context.getCompilationUnit();
        // Unused usings are dropped only when that preference is on and the file is not an
        // include; otherwise every existing using counts as valid.
        if (OedtUIPreferences.isUsingOnSaveRemoveUnused() && !context.getSourceFile().isInclude())
        {
            IOedtUsingAnalyzer analyzer = context.getUsingAnalyzer();
            analyzer.analyze(compilationUnit.getUsings(), compilationUnit.getDefaultTokenList());
            return analyzer.getValidUsings();
        }

        return compilationUnit.getUsings();
    }

    private List<IOedtElement> getUniqueMissingUsingElements(IOedtUsingContext context,
            Function<IOedtMissingUsingAnalyzer, List<IOedtElement>> nonUniqueHandler)
    {
        if (OedtUIPreferences.isUsingOnSaveAddMissing() && !context.getSourceFile().isInclude())
        {
            IOedtMissingUsingAnalyzer analyzer = context.getMissingUsingAnalyzer();
            analyzer.analyze(context.getClassReference(), context.getCompilationUnit(), context.getPropertyReference());
            List<IOedtElement> usingElements = analyzer.getUniqueMissingUsingElements();
            // The handler's choices are appended to the very list the analyzer returned, and that
            // same list is returned.
            usingElements.addAll(nonUniqueHandler.apply(analyzer));
            return usingElements;
        }

        return new ArrayList<>();
    }

    private void addMissingUsingElements(Map<Integer, List<IOedtElement>> elementMap, List<IOedtElement> missingUsingElements)
    {
        if (!missingUsingElements.isEmpty())
        {
            // Missing elements go into group 0. When that group does not exist, the missing list
            // itself becomes group 0 and sits last in the map's order.
            List<IOedtElement> mainElements = elementMap.get(0);
            if (mainElements == null)
            {
                elementMap.put(0, missingUsingElements);
                return;
            }

            mainElements.addAll(missingUsingElements);
        }
    }

    /**
     * Groups usings by getPreprocOffset, keeping offsets in first-seen order and usings in source
     * order within each group.
     */
    private Map<Integer, List<IOedtUsing>> getUsingPreprocMap(List<IOedtUsing> usings)
    {
        List<IOedtUsing> preprocLocation;
        Map<Integer, List<IOedtUsing>> usingMap = new LinkedHashMap<>();
        for (IOedtUsing using : usings)
        {
            preprocLocation = usingMap.get(using.getPreprocOffset());
            if (preprocLocation == null)
            {
                preprocLocation = new ArrayList<>();
                usingMap.put(using.getPreprocOffset(), preprocLocation);
            }

            preprocLocation.add(using);
        }

        return usingMap;
    }

    /**
     * For each group, keeps only usings equal to an entry of validUsings and resolves each to its
     * first element: on-demand usings through the package lookup, others through the class
     * reference. Usings that cannot be resolved are dropped without notice. A group whose usings
     * all vanish still gets an empty list, so its block is still regenerated.
     */
    private Map<Integer, List<IOedtElement>> adaptUsing(Map<Integer, List<IOedtUsing>> usingMap, List<IOedtUsing> validUsings,
            IOedtUsingContext context)
    {
        List<IOedtElement> match;
        List<IOedtElement> packages;

        Map<Integer, List<IOedtElement>> elementMap = new LinkedHashMap<>();
        List<IOedtElement> elements;
        IOedtSourceElementProvider provider = context.getSourceElementProvider();
        IOedtClassReference classReference = context.getClassReference();
        for (Entry<Integer, List<IOedtUsing>> entry : usingMap.entrySet())
        {
            elements = new ArrayList<>();
            for (IOedtUsing using : entry.getValue())
            {
                for (IOedtUsing validUsing : validUsings)
                {
                    if (using.equals(validUsing))
                    {
                        if (using.isOnDemand())
                        {
                            packages = provider.getPackage(using.getName());
                            if (!packages.isEmpty())
                            {
                                elements.add(packages.get(0));
                            }
                        }
                        else
                        {
                            match = classReference.getElements(using.getName());
                            if (!match.isEmpty())
                            {
                                elements.add(match.get(0));
                            }
                        }
                    }
                }
            }

            elementMap.put(entry.getKey(), elements);
        }

        return elementMap;
    }

    private Map<Integer, String> getUsingStatementMap(Map<Integer, List<IOedtElement>> elementMap, IOedtUsingContext context,
            List<IOedtUsing> validUsings)
    {
        Map<Integer, String> usingStatementMap = new LinkedHashMap<>();
        for (Entry<Integer, List<IOedtElement>> entry : elementMap.entrySet())
        {
            // The generator is fetched and filled again for each group, then sorted when the
            // sort-on-save preference is set.
            IOedtUsingStatementGenerator generator = context.getUsingStatementGenerator();
            generator.createUsingStatements(entry.getValue());
            if (OedtUIPreferences.isUsingOnSaveSort())
            {
                generator.sortUsingStatements();
            }

            usingStatementMap.put(entry.getKey(), generator.getUsingStatement(validUsings));
        }

        return usingStatementMap;
    }
}
