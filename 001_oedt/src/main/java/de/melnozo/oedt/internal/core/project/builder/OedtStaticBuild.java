/*
 * Copies static (non-compiled) files from their source folders into the rcode output directory and
 * deletes the rcode copies of removed files, as one background job per call. buildDelta only
 * builds and schedules the job, so it returns before any file is touched. The job first goes
 * through the removed files, then the changed ones, and for each it asks OedtBuildUtil for the
 * target folder. It checks for cancellation before each file.
 */
package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Holds only the source project, whose parent supplies the workspace root used to resolve rcode
 * copies back to workspace files.
 */
public class OedtStaticBuild {

    private final IOedtSourceProject fSourceProject;

    public OedtStaticBuild(IOedtSourceProject sourceProject) {
        fSourceProject = sourceProject;
    }

    /**
     * Both lists are read later on the job's thread, so the caller must not change them after this
     * call; an empty list simply skips that phase.
     */
    public final void buildDelta(List<IFile> changedFiles, List<IFile> removedFiles) {
        Job staticBuildJob = new Job("Oedt Static Files Build") {
            @Override
            protected final IStatus run(IProgressMonitor monitor) {
                IWorkspaceRoot workspaceRoot = fSourceProject.getParent().getWorkspaceRoot();

                int size = removedFiles.size();
                monitor.beginTask("Handle removed static files", size);
                for (IFile removedFile : removedFiles) {
                    if (monitor.isCanceled()) {
                        monitor.done();
                        return Status.CANCEL_STATUS;
                    }

                    monitor.subTask(removedFile.getProjectRelativePath().toString());
                    monitor.worked(1);

                    // A null directory means the file has no rcode target, so nothing is deleted
                    // for it.
                    IPath rcodeDir = OedtBuildUtil.getRCodeDirectoryLocation(removedFile);
                    if (rcodeDir != null) {
                        // The target is the rcode directory plus the bare file name, e.g. rcode
                        // dir /ws/p/rcode and file img/logo.png give /ws/p/rcode/logo.png, so
                        // subfolders are flattened.
                        IPath structuredPath = rcodeDir.append("/" + removedFile.getName());
                        // When the target is the file's own location, the rcode folder is the
                        // source folder and there is no separate copy to delete.
                        if (!structuredPath.equals(removedFile.getLocation())) {
                            // getFileForLocation yields null for locations outside the workspace,
                            // in which case the copy is left alone.
                            IFile structuredFile = workspaceRoot.getFileForLocation(structuredPath);
                            if (structuredFile != null) {
                                java.io.File fileToRemove = structuredFile.getLocation().toFile();
                                fileToRemove.delete();
                            }
                        }
                    }
                }

                size = changedFiles.size();
                // Stays OK unless a copy fails; each failure replaces it, so the job returns the
                // status of the latest failed copy.
                IStatus result = Status.OK_STATUS;
                monitor.beginTask("Handle changed static files", size);
                for (IFile changedFile : changedFiles) {
                    if (monitor.isCanceled()) {
                        monitor.done();
                        return Status.CANCEL_STATUS;
                    }

                    monitor.subTask(changedFile.getProjectRelativePath().toString());
                    monitor.worked(1);

                    IPath rcodeDir = OedtBuildUtil.getRCodeDirectoryLocation(changedFile);
                    if (rcodeDir != null) {
                        IPath structuredPath = rcodeDir.append("/" + changedFile.getName());
                        // Skips files whose rcode target is their own location, so a file is never
                        // copied onto itself.
                        if (!structuredPath.equals(changedFile.getLocation())) {
                            try {
                                java.io.File sourceFile = changedFile.getLocation().toFile();
                                java.io.File targetFile = structuredPath.toFile();

                                java.nio.file.Path source = sourceFile.toPath();
                                java.nio.file.Path target = targetFile.toPath();
                                // REPLACE_EXISTING overwrites an older copy left by an earlier
                                // build instead of throwing because the target exists.
                                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);

                            } catch (IOException e) {
                                result = new Status(IStatus.ERROR, OedtStaticBuild.class.getName(),
                                        "Could not copy static file " + changedFile.getProjectRelativePath() + " to " + structuredPath, e);
                            }
                        }
                    }
                }

                monitor.done();
                return result;
            }
        };
        staticBuildJob.setUser(false);
        // With no scheduling rule, the job runs alongside other workspace jobs without waiting for
        // a resource lock.
        staticBuildJob.setRule(null);
        staticBuildJob.setPriority(Job.SHORT);
        staticBuildJob.schedule();
    }
}
