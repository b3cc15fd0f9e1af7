/*
 * Hides tree elements that do not lead to a proclib file whose search name matches the current
 * class search pattern. setClassSearch stores the text and builds a single Matcher through
 * OedtTreeViewerFilter.convertSearchToPattern. select then tests each project, library and package
 * by walking down to its files, so a container stays visible if any file below it matches. Member
 * sets and members always pass, and other element types are hidden while a search is active.
 */
package de.melnozo.oedt.ui.views.proclib;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.ui.views.OedtTreeViewerFilter;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OedtProclibViewerFilter extends ViewerFilter {

    /**
     * The class search field.
     */
    private String fClassSearch = "";

    /**
     * The pattern matcher.
     */
    private Matcher fMatcher;


    /**
     * Set the class search and convert it to a pattern.
     */
    public void setClassSearch(String search) {
        // The raw text is kept so select and checkClass can detect an empty search; the matcher is
        // built once here and reused for every element.
        fClassSearch = search;
        fMatcher = OedtTreeViewerFilter.convertSearchToPattern(search);
    }

    /**
     * {@inheritDoc} Select the model elements which should appear in the tree.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // An empty search shows everything and keeps fMatcher, which stays null until
        // setClassSearch runs, from being touched.
        if (fClassSearch.isEmpty()) {
            return true;
        }
        // Every tree element is assumed to be a model element; the cast fails for anything else.
        IOedtElement modelElement = (IOedtElement) element;
        // A project with two libraries where only one holds a matching file passes, while the
        // other library is then filtered out on its own check.
        if (modelElement.getType() == EOedtElement.PROCLIB_PROJECT) {
            IOedtProclibProject plProject = (IOedtProclibProject) modelElement;
            for (IOedtProclibLibrary library : plProject.getChildren()) {
                for (IOedtProclibPackage plPackage : library.getChildren()) {
                    for (IOedtProclibFile plClass : plPackage.getChildren()) {
                        // The first matching file is enough to keep the whole container visible.
                        if (checkClass(plClass.getSearchName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else if (modelElement.getType() == EOedtElement.PROCLIB_LIBRARY) {
            IOedtProclibLibrary library = (IOedtProclibLibrary) modelElement;
            for (IOedtProclibPackage plPackage : library.getChildren()) {
                for (IOedtProclibFile plClass : plPackage.getChildren()) {
                    if (checkClass(plClass.getSearchName())) {
                        return true;
                    }
                }
            }
            return false;
        } else if (modelElement.getType() == EOedtElement.PROCLIB_PACKAGE) {
            IOedtProclibPackage plPackage = (IOedtProclibPackage) modelElement;
            for (IOedtProclibFile plClass : plPackage.getChildren()) {
                if (checkClass(plClass.getSearchName())) {
                    return true;
                }
            }
            return false;
        } else if (modelElement.getType() == EOedtElement.PROCLIB_FILE) {
            IOedtProclibFile plClass = (IOedtProclibFile) modelElement;
            return checkClass(plClass.getSearchName());
        } else if ((modelElement instanceof IOedtProclibMemberSet) || (modelElement instanceof IOedtProclibMember)) {
            // Children of a file always pass, so a file that matches shows its whole member tree.
            return true;
        }
        return false;
    }


    /**
     * Check className against search string.
     */
    private final boolean checkClass(String className) {
        // matches() needs the whole search name to fit the pattern, not just a part of it; reset
        // rebinds the one shared matcher to each name in turn.
        if (!fClassSearch.isEmpty()) {
            if (!fMatcher.reset(className).matches()) {
                return false;
            }
        }
        return true;

    }
}
