/*
 * Installs the facet by rewriting the project description so the Oedt nature comes first and the
 * Oedt builder is the first build command. Both lists are rebuilt from scratch: the Oedt entry
 * goes at index 0, the existing entries are appended without a duplicate of it, and the result is
 * written back with setDescription.
 */
package de.melnozo.oedt.ui.facet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class OedtProjectFacetInstall implements IDelegate {
  public void execute(IProject project, IProjectFacetVersion fv, Object config,
      IProgressMonitor monitor) throws CoreException {

    final IProjectDescription pd = project.getDescription();

    final List<String> newNatures = new ArrayList<String>();
    newNatures.add("de.melnozo.oedt.OedtProjectNature"); //$NON-NLS-1$

    // Skipping an existing Oedt nature keeps it from appearing twice when the facet is installed
    // on a project that already has it.
    for (final String nature : pd.getNatureIds()) {
      if (!nature.equals("de.melnozo.oedt.OedtProjectNature")) { //$NON-NLS-1$
        newNatures.add(nature);
      }
    }

    final List<ICommand> newCommands = new ArrayList<ICommand>();
    final ICommand oedtCommand = pd.newCommand();
    oedtCommand.setBuilderName("de.melnozo.oedt.OedtProjectBuilder"); //$NON-NLS-1$
    newCommands.add(oedtCommand);

    // Besides a duplicate Oedt builder, the progressBuilder command is dropped as well, so after
    // install only the Oedt builder of the two remains; all other builders keep their relative
    // order.
    for (final ICommand command : pd.getBuildSpec()) {
      if (!command.getBuilderName().equals("de.melnozo.oedt.OedtProjectBuilder") //$NON-NLS-1$
          && !command.getBuilderName().equals("com.openedge.pdt.text.progressBuilder")) { //$NON-NLS-1$
        newCommands.add(command);
      }
    }

    pd.setNatureIds(newNatures.toArray(new String[newNatures.size()]));
    pd.setBuildSpec(newCommands.toArray(new ICommand[newCommands.size()]));

    // The project itself is not changed until this call, which applies the edited description.
    project.setDescription(pd, monitor);
  }
}
