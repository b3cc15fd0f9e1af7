package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtPropertyReference;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class stores all class references which are required to be imported.
 *
 */
public class OedtMissingUsingAnalyzer implements IOedtMissingUsingAnalyzer
{

    /**
     * fMissingUsings is keyed by the unqualified class name and holds every candidate element for
     * that name. It is never cleared, so results from several analyze calls add up.
     */
    private final IOedtKeywordModel 					fKeywordModel;
    private final IOedtDatabaseElementProvider          fDatabaseElementProvider;
    private final Map<String,List<IOedtElement>>		fMissingUsings;

    /**
     * The constructor of this class.
     *
     * @param keywordModel
     * 			a keyword model
     * @param databaseElementProvider
     * 			a database element provider
     */
    public OedtMissingUsingAnalyzer(IOedtKeywordModel keywordModel, IOedtDatabaseElementProvider databaseElementProvider)
    {
        fKeywordModel = keywordModel;
        fDatabaseElementProvider = databaseElementProvider;
        fMissingUsings = new HashMap<>();
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtMissingUsingAnalyzer#analyze(de.melnozo.oedt.core.project.IOedtClassReference, de.melnozo.oedt.core.model.IOedtCompilationUnit, de.melnozo.oedt.core.project.IOedtPropertyReference)
     */
    @Override
	public final void analyze(IOedtClassReference classReference, IOedtCompilationUnit compilationUnit, IOedtPropertyReference propertyReference)
    {
        // compilationUnit must not be null; its class references and usings are read directly.
        analyze(classReference, compilationUnit.getClassReferences(), compilationUnit.getUsings(), propertyReference);
    }

    /**
     * Analyzes the class string reference if a using is required.
     *
     * @param classReference
     * 			a class reference
     * @param classStringReferences
     * 			a set of class references (may be qualified names)
     * @param usings
     * 			a list of usings
     * @param propertyReference
     * 			the property reference
     */
    private void analyze(IOedtClassReference classReference, Set<String> classStringReferences, List<IOedtUsing> usings, IOedtPropertyReference propertyReference)
    {
        // The first time a name is recorded wins; later analyze calls skip it. Qualified names
        // need no USING, so they are skipped as well.
        for(String className : classStringReferences)
        {
            // Check if the class reference is a qualified name OR is already within the result of missing usings
            //OR is a database reference OR is a keyword OR has the same name then one of the property names of this class.
            if(className.contains(".") || fMissingUsings.containsKey(className) || isDatabaseReference(className) || isKeyword(className) || propertyReference.isPropertyName(className))
                continue;

            // Candidates that are switched off in the preferences are dropped below. The list can
            // therefore end up empty, and it is still recorded.
            List<IOedtElement> classes = classReference.getElements(className);

            List<IOedtElement> possibleUsingElements = new ArrayList<>();
            for(IOedtElement oedtClass : classes)
            {
                EOedtElement type = oedtClass.getType();

                if(type == EOedtElement.ASSEMBLY_FILE && !OedtUIPreferences.isUsingAssembly())
                    continue;

                if(type == EOedtElement.PROCLIB_FILE && !OedtUIPreferences.isUsingProcLib())
                    continue;

                if(type == EOedtElement.SOURCE_FILE && !OedtUIPreferences.isUsingSource())
                    continue;

                possibleUsingElements.add(oedtClass);
            }

            /*
             * Next, check if the possible using element is already available in the list
             * of usings (an on-demand using is compared with its name followed by '.*').
             */
            boolean islAreadyPresent = false;
            // If any one candidate is already imported, the whole name counts as covered. No
            // candidate is then recorded for it.
            String oedtClassUsingName;
            String usingName;
            for(IOedtElement oedtClass : possibleUsingElements)
            {
                oedtClassUsingName = getQualifiedUsingName(oedtClass);
                for(IOedtUsing using : usings)
                {
                    usingName = using.isOnDemand() ? using.getName() + ".*" : using.getName();

                    // Unlike the check in OedtInsertUsingStatement, this comparison is
                    // case-sensitive.
                    if(usingName.equals(oedtClassUsingName))
                    {
                        // The using is already present!
                        islAreadyPresent = true;
                        break;
                    }
                }
                if(islAreadyPresent)
                    break;
            }

            // Finally, add the missing using, if the class name is not already defined
            if( ! islAreadyPresent )
                fMissingUsings.put(className, possibleUsingElements);
        }
    }

    /**
     * Returns a qualified name of the given element.
     *
     * @param oedtClass
     * 			an element
     *
     * @return a qualified name
     */
    private String getQualifiedUsingName(IOedtElement oedtClass)
    {
        if(oedtClass instanceof IOedtSourceFile)
            return ((IOedtSourceFile)oedtClass).getQualifiedUsingName(OedtUIPreferences.isUsingSourceWildcard());

        else if(oedtClass instanceof IOedtAssemblyFile)
            return ((IOedtAssemblyFile)oedtClass).getQualifiedUsingName(OedtUIPreferences.isUsingAssemblyWildcard());

        else if(oedtClass instanceof IOedtProclibFile)
            return ((IOedtProclibFile)oedtClass).getQualifiedUsingName(OedtUIPreferences.isUsingProclibWildcard());

        return "";
    }

    /**
     * Returns true iff the given class name is a database reference.
     *
     * @param className
     * 			name of a class
     *
     * @return true iff the given class name is a database reference.
     */
    private boolean isDatabaseReference(String className)
    {
        // Without a provider, no name is ever treated as a database reference.
        return fDatabaseElementProvider == null ? false : fDatabaseElementProvider.isDatabaseReference(className);
    }


    /**
     * Returns true iff the given class name is a keyword.
     *
     * @param className
     * 			name of a class
     *
     * @return true iff the given class name is a keyword.
     */
    private boolean isKeyword(String className)
    {
        return fKeywordModel.isKeyword(className);
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtMissingUsingAnalyzer#getUniqueMissingUsingElements()
     */
    @Override
	public final List<IOedtElement> getUniqueMissingUsingElements()
    {
        // Only names with exactly one candidate are returned. For example, "Foo" mapped to [a.Foo]
        // is returned here, "Bar" mapped to [x.Bar, y.Bar] appears only in the non-unique map, and
        // a name with an empty list appears in neither.
        List<IOedtElement> result = new ArrayList<IOedtElement>();
        for(List<IOedtElement> element : fMissingUsings.values())
            if(element.size() == 1)
                result.add(element.get(0));
        return result;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtMissingUsingAnalyzer#getNonUniqueMissingUsingElements()
     */
    @Override
	public final Map<String,List<IOedtElement>> getNonUniqueMissingUsingElements()
    {
        Map<String,List<IOedtElement>> result = new HashMap<String,List<IOedtElement>>();
        for(Map.Entry<String, List<IOedtElement>> element : fMissingUsings.entrySet())
            if(element.getValue().size() > 1)
                result.put(element.getKey(), element.getValue());
        return result;
    }

}
