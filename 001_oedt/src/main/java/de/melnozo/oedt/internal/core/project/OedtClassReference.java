/*
 * Builds a lookup index over source, proclib and assembly files. Each add method appends every
 * element to an ordered list and registers it in a hash map twice, once under its signature and
 * once under its qualified name, so either string finds it. A key can map to several elements, and
 * lookups return the whole list for that key. getElements gives an empty list for null or unknown
 * names, and isClass only tests whether that list is non-empty.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OedtClassReference implements IOedtClassReference {

    /**
     * Holds every added element in insertion order, whatever its kind.
     */
    private final List<IOedtElement> fClasses;
    /**
     * Maps each key to the elements registered under it. An element whose signature equals its
     * qualified name is added to that key's list twice.
     */
    private final Map<String, List<IOedtElement>> fMapping;

    public OedtClassReference () {
        fClasses = new LinkedList<IOedtElement>();
        fMapping = new HashMap<String, List<IOedtElement>>();
    }

    public final void addSourceElements(final List<IOedtSourceFile> elements) {
        for (final IOedtSourceFile element : elements) {
            fClasses.add(element);
            addMapping(element, element.getSignature());
            addMapping(element, element.getQualifiedName());
        }
    }

    public final void addProclibElements(final List<IOedtProclibFile> elements) {
        for (final IOedtProclibFile element : elements)
        {
            fClasses.add(element);
            addMapping(element, element.getSignature());
            addMapping(element, element.getQualifiedName());
        }
    }

    public final void addAssemblyElements(final List<IOedtAssemblyFile> elements) {
        for (final IOedtAssemblyFile element : elements) {
            fClasses.add(element);
            addMapping(element, element.getSignature());
            addMapping(element, element.getQualifiedName());
        }
    }

    /**
     * Looks up the list for the key and creates and stores it on first use, so later elements with
     * the same key share it. A null key is stored too, but getElements never reads it.
     */
    private void addMapping(final IOedtElement element, final String searchName) {
        List<IOedtElement> values = fMapping.get(searchName);

        if (values == null)
        {
            values = new ArrayList<IOedtElement>();
            fMapping.put(searchName, values);
        }

        values.add(element);
    }

    @Override
    public final List<IOedtElement> getClasses() {
        // Hands out the internal list itself, so any change the caller makes alters this index.
        return fClasses;
    }

    @Override
    public final List<IOedtElement> getElements(final String classOrQualifiedName) {
        // The default is the immutable shared empty list, so callers must not add to a miss
        // result.
        List<IOedtElement> result = Collections.emptyList();

        if (classOrQualifiedName != null) {
            final List<IOedtElement> elements = fMapping.get(classOrQualifiedName);

            if (elements != null) {
                // A hit returns the map's own list, not a copy.
                result = elements;
            }
        }

        return result;
    }

    @Override
    public final boolean isClass(final String classOrQualifiedName) {
        return !getElements(classOrQualifiedName).isEmpty();
    }
}
