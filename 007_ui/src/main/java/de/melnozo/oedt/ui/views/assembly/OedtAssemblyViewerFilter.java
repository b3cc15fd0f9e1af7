/*
 * Decides which nodes of an assembly tree stay visible under a class-name search. A file is kept
 * when its search name fully matches the Matcher built by setClassSearch. A project, library or
 * package is kept when any file beneath it matches. Member sets and members always pass, and any
 * other element type is hidden. With an empty search every element is shown, so setClassSearch
 * must have set a non-empty search before the shared Matcher is ever used.
 */
package de.melnozo.oedt.ui.views.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyLibrary;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.views.OedtTreeViewerFilter;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OedtAssemblyViewerFilter extends ViewerFilter
{
  /**
   * One Matcher is shared by all checks, and checkClass rebinds it to each name through reset
   * instead of building a new one.
   */
  private Matcher  fMatcher;
  /**
   * An empty value means filtering is off; it starts empty, so select passes everything until
   * setClassSearch is called.
   */
  private String   fClassSearch = "";

  /**
   * Keeps the text and the matcher in step: the text decides whether filtering is active, and the
   * matcher does the comparing.
   */
  public void setClassSearch(String search) {
    fClassSearch = search;
    fMatcher = OedtTreeViewerFilter.convertSearchToPattern(search);
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean select(Viewer viewer, Object parentElement, Object element) 
  {
    // This check comes before the cast, so with no search even elements that are not IOedtElement
    // pass.
    if (fClassSearch.isEmpty()) {
      return true;
    }
    // Every element reaching this point is assumed to be an IOedtElement; anything else fails the
    // cast.
    IOedtElement modelElement = (IOedtElement)element;
    // A project walks its full library, package and file subtree and returns on the first matching
    // file.
    if (modelElement.getType() == EOedtElement.ASSEMBLY_PROJECT)
    {
      IOedtAssemblyProject assemblyProject = (IOedtAssemblyProject)modelElement;
      for(IOedtAssemblyLibrary library : assemblyProject.getChildren()) {
        for(IOedtAssemblyPackage assemblyPackage : library.getChildren()) {
          for(IOedtAssemblyFile assemblyClass : assemblyPackage.getChildren()) {
            if (checkClass(assemblyClass.getSearchName())) {
              return true;
            }
          }
        }
      }
      // Reached when no file matched, which includes a project with no libraries at all.
      return false;
    }
    else if (modelElement.getType() == EOedtElement.ASSEMBLY_LIBRARY)
    {
      IOedtAssemblyLibrary library = (IOedtAssemblyLibrary)modelElement;
      for(IOedtAssemblyPackage assemblyPackage : library.getChildren()) {
        for(IOedtAssemblyFile assemblyClass : assemblyPackage.getChildren()) {
          if (checkClass(assemblyClass.getSearchName())) {
            return true;
          }
        }
      }
      return false;
    }
    else if (modelElement.getType() == EOedtElement.ASSEMBLY_PACKAGE)
    {
      IOedtAssemblyPackage assemblyPackage = (IOedtAssemblyPackage)modelElement;
      for(IOedtAssemblyFile assemblyClass : assemblyPackage.getChildren()) {
        if (checkClass(assemblyClass.getSearchName())) {
          return true;
        }
      }
      return false;
    }
    else if (modelElement.getType() == EOedtElement.ASSEMBLY_FILE)
    {
      IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)modelElement;
      return checkClass(assemblyClass.getSearchName());
    }
    else if (modelElement instanceof IOedtAssemblyMemberSet || modelElement instanceof IOedtAssemblyMember) {
      return true;
    }
    return false;
  }

  /**
   * matches() needs the whole name to fit the pattern, not just a part of it; the empty-search
   * guard lets this method stand on its own.
   */
  private final boolean checkClass(String className) {
    if (!fClassSearch.isEmpty() && !fMatcher.reset(className).matches()) {
      return false;
    }
    return true;
  }
}
