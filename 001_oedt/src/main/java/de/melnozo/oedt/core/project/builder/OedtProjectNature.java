/*
 * Switches the project's build spec between the OEDT builder and the OpenEdge builder as the
 * nature is added or removed. The platform passes in the project through setProject. That must
 * happen before configure or deconfigure, because both read fProject when they rewrite the build
 * spec through setBuilder.
 */
package de.melnozo.oedt.core.project.builder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The OEDT project nature <code>de.melnozo.oedt.OedtProjectNature</code>: puts the
 * {@link OedtProjectBuilder} in the build spec in place of the OpenEdge builder, and back.
 */
public class OedtProjectNature implements IProjectNature {

	private static final String PROGRESS_BUILDER_ID = "com.openedge.pdt.text.progressBuilder"; //$NON-NLS-1$

	private IProject fProject;

	@Override
	public final void configure() throws CoreException {
		setBuilder(OedtProjectBuilder.BUILDER_ID);
	}

	@Override
	public final void deconfigure() throws CoreException {
		setBuilder(PROGRESS_BUILDER_ID);
	}

	/**
	 * Puts a new command for the given builder first and keeps all other commands in their order,
	 * dropping every entry of either builder, so repeated calls leave exactly one of the two; e.g.
	 * [progress, X] becomes [oedt, X].
	 */
	private void setBuilder(String pBuilderId) throws CoreException {
		final IProjectDescription pd = fProject.getDescription();
		final List<ICommand> newCommands = new ArrayList<ICommand>();
		final ICommand command = pd.newCommand();
		command.setBuilderName(pBuilderId);
		newCommands.add(command);
		for (final ICommand c : pd.getBuildSpec()) {
			if (!c.getBuilderName().equals(OedtProjectBuilder.BUILDER_ID) && !c.getBuilderName().equals(PROGRESS_BUILDER_ID)) {
				newCommands.add(c);
			}
		}
		pd.setBuildSpec(newCommands.toArray(new ICommand[newCommands.size()]));
		fProject.setDescription(pd, null);
	}

	@Override
	public final IProject getProject() {
		return fProject;
	}

	@Override
	public final void setProject(IProject pProject) {
		fProject = pProject;
	}
}
