/* Stand-in for PDSOE's com.openedge.pdt.project.OEProject (PDSOE API, not available): an open workspace project with nature
 * com.openedge.pdt.text.progressNature. Its PROPATH comes from .propath (PropathHandler), its assembly references from
 * .assemblies (AssemblyManager), its databases from the plain text file .databases in the project, one database a line:
 *     <logical name> [<schema .df file> [<alias> ...]]
 * (the .df path relative to the project or absolute, @{ROOT} and @{DLC} allowed, default <logical name>.df; blank lines
 * and lines starting with # are skipped). Its AVM builds each database's schema from that OpenEdge data-definition file. */
package com.openedge.pdt.project;

import com.openedge.core.metadata.ILibraryInfo;
import com.openedge.core.metadata.impl.LibraryInfo;
import com.openedge.core.runtime.AVMClient;
import com.openedge.core.runtime.DatabaseSchemaReference;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IDatabaseAlias;
import com.openedge.core.runtime.IDatabaseSchemaReference;
import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.platform.Proversion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class OEProject implements IOpenEdgeProject {
	static final String DATABASES_FILE = ".databases";

	private final IProject project;
	private final PropathHandler propathHandler;
	private final AssemblyManager assemblyManager;
	private final AVMClient runtime;
	private IDatabaseSchemaReference[] databases;
	/** whether the project managers' listeners have been told of this project */
	boolean announced;

	OEProject(IProject project) {
		this.project = project;
		this.propathHandler = new PropathHandler(this);
		this.assemblyManager = new AssemblyManager(this);
		this.runtime = new AVMClient(this);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public PropathHandler getPropathHandler() {
		return propathHandler;
	}

	@Override
	public AVMClient getRuntime() {
		return runtime;
	}

	public AssemblyManager getAssemblyManager() {
		return assemblyManager;
	}

	@Override
	public IAssemblyReference[] getAssemblyReferences() {
		return assemblyManager.getAssemblyReferences();
	}

	@Override
	public boolean hasDatabases() {
		return getDatabaseSchemaReferences().length > 0;
	}

	@Override
	public synchronized IDatabaseSchemaReference[] getDatabaseSchemaReferences() {
		if (databases == null) {
			List<IDatabaseSchemaReference> result = new ArrayList<>();
			for (String[] line : readLines(DATABASES_FILE)) {
				List<IDatabaseAlias> aliases = new ArrayList<>();
				for (int i = 2; i < line.length; i++) {
					String alias = line[i];
					aliases.add(() -> alias);
				}
				result.add(new DatabaseSchemaReference(line[0], aliases, resolve(line.length > 1 ? line[1] : line[0] + ".df").toFile()));
			}
			databases = result.toArray(new IDatabaseSchemaReference[0]);
		}
		return databases;
	}

	/** @return the procedure libraries (.pl) of the project's PROPATH "lib" entries that exist */
	public ILibraryInfo[] getLibraries(OEProject oeProject) {
		List<ILibraryInfo> result = new ArrayList<>();
		for (PropathEntry entry : oeProject.getPropathHandler().getPropathEntriesByKind("lib")) {
			File file = oeProject.resolve(entry.getPath()).toFile();
			if (file.isFile()) result.add(new LibraryInfo(file));
		}
		return result.toArray(new ILibraryInfo[0]);
	}

	public Proversion getProversion() {
		return PlatformPlugin.getDefault().getPlatformSupport().getProversion(null);
	}

	/** A project file (a direct child of the project) was added, changed or removed. */
	void projectFileChanged(String name) {
		if (PropathHandler.PROPATH_FILE.equals(name)) {
			propathHandler.changed();
		} else if (AssemblyManager.ASSEMBLIES_FILE.equals(name)) {
			assemblyManager.changed();
		} else if (DATABASES_FILE.equals(name)) {
			synchronized (this) {
				databases = null;
			}
			runtime.restart();
		}
	}

	/** @return the absolute location of a project path: @{ROOT} and @{WORK} are the project's location, @{DLC} the installation's */
	public IPath resolve(String path) {
		IPath root = project.getLocation();
		IPath result = new Path(path.replace("@{ROOT}", root.toString()).replace("@{WORK}", root.toString())
				.replace("@{DLC}", getProversion().getDLC().toString()));
		return result.isAbsolute() ? result : root.append(result);
	}

	/** @return the lines of a project file split at white space, without blank and comment lines */
	List<String[]> readLines(String name) {
		List<String[]> result = new ArrayList<>();
		File file = project.getLocation().append(name).toFile();
		if (!file.exists()) return result;
		try {
			for (String line : Files.readAllLines(file.toPath())) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) result.add(line.split("\\s+"));
			}
		} catch (IOException e) {
			OEProjectPlugin.getDefault().getLog().log(Status.error("Cannot read " + file, e));
		}
		return result;
	}
}
