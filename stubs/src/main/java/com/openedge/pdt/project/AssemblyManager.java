/* Stand-in for PDSOE's assembly manager of an OpenEdge project (PDSOE API, not available; OEDT reaches it only through
 * OEProject.getAssemblyManager()). The assembly references are the project's plain text file .assemblies, one assembly file
 * a line (relative to the project or absolute, @{ROOT} and @{DLC} allowed; blank lines and lines starting with # are skipped):
 * a reference's name is the file name without its extension, its full name the file's absolute path. A change of the file
 * fires an AssemblyChangedEvent with the references added and removed. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAssemblyReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;

public class AssemblyManager {
	static final String ASSEMBLIES_FILE = ".assemblies";

	private record Reference(String getName, String getFullName) implements IAssemblyReference {
	}

	private final OEProject project;
	private final ListenerList<IAssemblyChangeListener> listeners = new ListenerList<>();
	private IAssemblyReference[] references;

	AssemblyManager(OEProject project) {
		this.project = project;
	}

	public void addAssemblyChangeListener(IAssemblyChangeListener listener) {
		listeners.add(listener);
	}

	public void removeAssemblyChangeListener(IAssemblyChangeListener listener) {
		listeners.remove(listener);
	}

	public synchronized IAssemblyReference[] getAssemblyReferences() {
		if (references == null) {
			List<IAssemblyReference> result = new ArrayList<>();
			for (String[] line : project.readLines(ASSEMBLIES_FILE)) {
				IPath path = project.resolve(line[0]);
				result.add(new Reference(path.removeFileExtension().lastSegment(), path.toOSString()));
			}
			references = result.toArray(new IAssemblyReference[0]);
		}
		return references;
	}

	void changed() {
		List<IAssemblyReference> before = Arrays.asList(getAssemblyReferences());
		synchronized (this) {
			references = null;
		}
		List<IAssemblyReference> after = Arrays.asList(getAssemblyReferences());
		AssemblyChangedEvent event = new AssemblyChangedEvent(project,
				after.stream().filter(reference -> !before.contains(reference)).toArray(IAssemblyReference[]::new),
				before.stream().filter(reference -> !after.contains(reference)).toArray(IAssemblyReference[]::new));
		for (IAssemblyChangeListener listener : listeners) listener.assembliesChanged(event);
	}
}
