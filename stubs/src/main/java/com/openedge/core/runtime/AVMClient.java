/* Stand-in for PDSOE's AVM client of an OpenEdge project (PDSOE API, not available; OEDT knows it as IAVMClient). The AVM is a
 * host program: this client is connected and available while its project is open. It runs a ProgressCommand by finding the
 * procedure abl/<procedure>.p in the bundle whose symbolic name the command's scope is or starts with (the command fails,
 * logged, when there is none), then doing the AVM's part of that procedure in Java (AVMProcedures). A change of the project's
 * database references restarts it. */
package com.openedge.core.runtime;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.builder.ICompilerMessage;

import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class AVMClient implements IAVMClient {
	private final OEProject project;
	private final ListenerList<IAVMRuntimeListener> listeners = new ListenerList<>();
	private volatile boolean available = true;

	public AVMClient(OEProject project) {
		this.project = project;
	}

	@Override
	public void addAVMRuntimeListener(IAVMRuntimeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeAVMRuntimeListener(IAVMRuntimeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String getName() {
		return project.getProject().getName();
	}

	@Override
	public boolean isConnected() {
		return available;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	@Override
	public void runProgressCommand(ProgressCommand command) {
		try {
			if (!available) {
				throw new IllegalStateException("The AVM of " + getName() + " is shut down");
			}
			if (!hasProcedure(command.procedure, command.scope)) {
				throw new IllegalArgumentException("No procedure abl/" + command.procedure + ".p in a bundle of scope " + command.scope);
			}
			AVMProcedures.run(command.procedure, command.parameter, project);
		} catch (Exception e) {
			OEProjectPlugin.getDefault().getLog().log(Status.error("Progress command " + command.procedure + " failed", e));
		} finally {
			command.done();
		}
	}

	/** For PDSOE's editor actions: per line of the source file's DEBUG-LIST, the line of the source it comes from. */
	public int[] getDebugListSourceLines(File source) throws IOException {
		return AVMProcedures.debugListSourceLines(source, project);
	}

	/** For the compiler: the messages of compiling the source file, about the file of the given name where they are about the source. */
	public ICompilerMessage[] compile(File source, IPath fileName) throws IOException {
		return AVMProcedures.compile(source, fileName, project);
	}

	/** Restarts the AVM, e.g. with other databases. */
	public void restart() {
		fire(IAVMRuntimeListener::runtimeStopped);
		available = true;
		fire(IAVMRuntimeListener::runtimeStarted);
		fire(IAVMRuntimeListener::runtimeInitialized);
		fire(IAVMRuntimeListener::runtimeAvailable);
	}

	/** Shuts the AVM down as its project closes. */
	public void shutdown() {
		available = false;
		fire(IAVMRuntimeListener::runtimeShutdown);
	}

	private void fire(BiConsumer<IAVMRuntimeListener, IAVMClient> event) {
		for (IAVMRuntimeListener listener : listeners) event.accept(listener, this);
	}

	private static boolean hasProcedure(String procedure, String scope) {
		for (Bundle bundle : OEProjectPlugin.getDefault().getBundle().getBundleContext().getBundles()) {
			String name = bundle.getSymbolicName();
			if (name != null && (scope.equals(name) || scope.startsWith(name + "."))
					&& bundle.getEntry("abl/" + procedure + ".p") != null) {
				return true;
			}
		}
		return false;
	}
}
