/*
 * Rebuilds each project in the current selection through the plug-in's assembly project manager,
 * one call per project in selection order, and returns null as the command result.
 */
package de.melnozo.oedt.ui.handler.explorer;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtRebuildAssemblyProjectHandler extends AbstractOedtMenuHandler  {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    IProject[] selectedProjects = getSelectedProjects(HandlerUtil.getCurrentSelection(event));
    for (IProject project : selectedProjects) {
      OedtUIPlugin.getAssemblyProjectManager().rebuildProject(project);
    }
    return null;
  }
}
