/*
 * Creates a project with the progress nature and PROGRESS_BUILDER, makes it faceted, lets facet
 * detection run and commits, then checks the project description. Afterwards it uninstalls the
 * facet and checks that the earlier setup is back. The builder count from before installing is
 * compared both times, so OEDT_BUILDER has to replace PROGRESS_BUILDER rather than be added beside
 * it. The project is deleted in finally, after pending jobs.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.Test;

/**
 * The OEDT facet, through the WTP facet framework: its detector adds it to an OpenEdge project, installing it puts OEDT's
 * nature first and OEDT's builder in place of the OpenEdge builder, uninstalling it takes them out and restores the OpenEdge
 * builder; other builders stay.
 */
public class OedtFacetTest {

	private static final String OEDT_NATURE = "de.melnozo.oedt.OedtProjectNature";
	private static final String OEDT_BUILDER = "de.melnozo.oedt.OedtProjectBuilder";
	private static final String PROGRESS_BUILDER = "com.openedge.pdt.text.progressBuilder";

	@Test
	public void facetAddsAndRemovesNatureAndBuilder() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("oedt-facet");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		description.setNatureIds(new String[] { "com.openedge.pdt.text.progressNature" });
		ICommand command = description.newCommand();
		command.setBuilderName(PROGRESS_BUILDER);
		description.setBuildSpec(new ICommand[] { command });
		project.create(description, null);
		project.open(null);
		try {
			// true converts the plain project into a faceted one.
			IFacetedProject faceted = ProjectFacetsManager.create(project, true, null);
			IProjectFacet facet = ProjectFacetsManager.getProjectFacet("de.melnozo.oedt.ui.facet");
			// The builder count before installing, which both later checks must match.
			int builders = builders(project).size();
			IFacetedProjectWorkingCopy copy = faceted.createWorkingCopy();
			// detect runs the registered detectors on the working copy; nothing changes on the
			// project until commitChanges.
			copy.detect(null);
			copy.commitChanges(null);
			assertTrue(faceted.hasProjectFacet(facet));
			// The OEDT nature must come first, while the progress nature stays.
			assertEquals(OEDT_NATURE, project.getDescription().getNatureIds()[0]);
			assertTrue(project.hasNature("com.openedge.pdt.text.progressNature"));
			List<String> installed = builders(project);
			// The builder list is the failure message.
			assertTrue(installed.toString(), installed.get(0).equals(OEDT_BUILDER) && !installed.contains(PROGRESS_BUILDER) && installed.size() == builders);

			// Uninstalls the facet at its default version.
			faceted.uninstallProjectFacet(facet.getDefaultVersion(), null, null);
			assertFalse(faceted.hasProjectFacet(facet) || project.hasNature(OEDT_NATURE));
			List<String> uninstalled = builders(project);
			// After uninstalling, PROGRESS_BUILDER is back in first position and the count is
			// unchanged.
			assertTrue(uninstalled.toString(), uninstalled.get(0).equals(PROGRESS_BUILDER) && !uninstalled.contains(OEDT_BUILDER) && uninstalled.size() == builders);
		} finally {
			// Pending jobs are waited for before deleting.
			waitForJobs();
			project.delete(true, true, null);
		}
	}

	private static List<String> builders(IProject project) throws Exception {
		// Builder names, in build order.
		return Arrays.stream(project.getDescription().getBuildSpec()).map(ICommand::getBuilderName).toList();
	}
}
