/* Stand-in for PDSOE's PROPATH handler of an OpenEdge project (PDSOE API, not available; OEDT knows it as IPropathHandler):
 * reads the project's .propath (<propathentry kind path excluding includeTooling/>), or <workspace>/.sharedavm/.propath when
 * the project has none, and tells its listeners when the project's .propath changes. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.Propath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropathHandler implements IPropathHandler {
	static final String PROPATH_FILE = ".propath";

	private final OEProject project;
	private final ListenerList<IPropathChangeListener> listeners = new ListenerList<>();
	private PropathEntry[] entries;

	PropathHandler(OEProject project) {
		this.project = project;
	}

	@Override
	public void addPropathChangeListener(IPropathChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removePropathChangeListener(IPropathChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized PropathEntry[] getPropathEntries() {
		if (entries == null) entries = read();
		return entries;
	}

	@Override
	public PropathEntry[] getPropathEntriesByKind(String kind) {
		List<PropathEntry> result = new ArrayList<>();
		for (PropathEntry entry : getPropathEntries()) {
			if (kind.equals(entry.getKind())) result.add(entry);
		}
		return result.toArray(new PropathEntry[0]);
	}

	/** @return the PROPATH with its macros resolved and its containers expanded; the working directory is the project's */
	public Propath getPropath() {
		List<IPath> paths = new ArrayList<>();
		PropathContainerManager containers = new PropathContainerManager();
		for (PropathEntry entry : getPropathEntries()) {
			IPropathContributor contributor = "con".equals(entry.getKind()) ? containers.getContainerbyId(entry.getPath()) : null;
			PropathEntry[] resolved = !"con".equals(entry.getKind()) ? new PropathEntry[] {entry}
					: contributor == null ? new PropathEntry[0] : contributor.getEntries();
			for (PropathEntry path : resolved) {
				paths.add(project.resolve(path.getPath()));
			}
		}
		return new Propath(project.resolve("@{WORK}"), paths.toArray(new IPath[0]));
	}

	void changed() {
		synchronized (this) {
			entries = null;
		}
		IPropathChangedEvent event = () -> project;
		for (IPropathChangeListener listener : listeners) listener.propathChanged(event);
	}

	private PropathEntry[] read() {
		List<PropathEntry> result = new ArrayList<>();
		File file = project.getProject().getLocation().append(PROPATH_FILE).toFile();
		if (!file.exists()) file = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".sharedavm").append(PROPATH_FILE).toFile();
		if (!file.exists()) return new PropathEntry[0];
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("propathentry");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				result.add(new PropathEntry(node.getAttribute("kind"), node.getAttribute("path"),
						node.hasAttribute("excluding") ? node.getAttribute("excluding") : null,
						node.hasAttribute("includeTooling") ? node.getAttribute("includeTooling") : null));
			}
		} catch (Exception e) {
			OEProjectPlugin.getDefault().getLog().log(Status.error("Cannot read " + file, e));
		}
		return result.toArray(new PropathEntry[0]);
	}
}
