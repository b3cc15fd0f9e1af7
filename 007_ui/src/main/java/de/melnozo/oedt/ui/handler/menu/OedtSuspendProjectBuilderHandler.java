/*
 * Toggles suspension of the project builder from a toolbar button. execute reads the pressed
 * ToolItem's selection state and stores it in the project preference store. When the button is
 * released and the build-after-suspend preference is set, it calls scheduleAutoBuild, which runs
 * an incremental workspace build in a background job.
 */
package de.melnozo.oedt.ui.handler.menu;

import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;

public class OedtSuspendProjectBuilderHandler extends AbstractHandler implements IHandler {

  public final Object execute(ExecutionEvent event) throws ExecutionException {
    Object trigger = event.getTrigger();
    // Only an SWT event from a ToolItem carries the toggle state, so a call from a menu or key
    // binding falls through without changing anything.
    if (trigger instanceof Event && ((Event) trigger).widget instanceof ToolItem) {
      ToolItem item = (ToolItem) ((Event) trigger).widget;
      IPreferenceStore store = OedtUIPlugin.getProjectPreferenceStore();
      store.setValue("SUSPEND_PROJECT_BUILDER", item.getSelection());

      // A deselected button means the builder is being resumed, so only then may a catch-up build
      // be scheduled.
      if (!item.getSelection()) {
        if (OedtProjectPreferences.isBuildAfterSuspend()) {
          scheduleAutoBuild();
        }
      }
    }
    return null;
  }

  private void scheduleAutoBuild() {
    Job job = new Job("Oedt Kickoff Projectbuilder") {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        try {
          ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
        } catch (CoreException e) {
        }
        monitor.done();
        return Status.OK_STATUS;
      }
    };
    // The workspace root as scheduling rule keeps this build from running alongside other jobs
    // that lock workspace resources. BUILD priority and setUser(false) keep it in the background
    // without a progress dialog.
    job.setPriority(Job.BUILD);
    job.setUser(false);
    job.setRule(ResourcesPlugin.getWorkspace().getRoot());
    job.schedule();
  }
}
