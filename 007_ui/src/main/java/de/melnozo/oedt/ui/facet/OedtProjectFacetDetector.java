/*
 * Makes sure the Oedt facet is part of a faceted project working copy, adding its default version
 * when the facet is missing.
 */
package de.melnozo.oedt.ui.facet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetDetector;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class OedtProjectFacetDetector extends ProjectFacetDetector {
  private static final String FACET_ID = "de.melnozo.oedt.ui.facet"; //$NON-NLS-1$

  @SuppressWarnings("restriction")
  public void detect(final IFacetedProjectWorkingCopy facetProject,
      final IProgressMonitor monitor) throws CoreException {

    // The facet is looked up by the fixed FACET_ID.
    final IProjectFacet oedtFacet = ProjectFacetsManager.getProjectFacet(FACET_ID);

    // Returning early keeps an already installed version from being replaced by the default one.
    if (facetProject.hasProjectFacet(oedtFacet)) {
      return;
    }

    facetProject.addProjectFacet(oedtFacet.getDefaultVersion());
  }
}
