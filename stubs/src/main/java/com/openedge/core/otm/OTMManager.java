/* Stand-in for PDSOE's com.openedge.core.otm.OTMManager (PDSOE API, not available): the loaded libraries and the built-in ones,
 * read from their type descriptions (see OTM). */
package com.openedge.core.otm;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.pdt.core.util.CorePdtUtil;
import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.platform.Proversion;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

public class OTMManager {

	private static final OTMManager INSTANCE = new OTMManager();

	private final Map<File, ILibraryInfo> fLibraries = new HashMap<>();

	public static OTMManager getInstance() {
		return INSTANCE;
	}

	/** @return the built-in ABL classes (Progress.Lang.*), described in {@code <DLC>/OpenEdge.types} */
	public ILibraryInfo getProgressLibrary_OpenEdge() {
		return loadFromDLC("OpenEdge");
	}

	/** @return the classes of the .NET bridge, described in {@code <DLC>/Progress.ClrBridge.types} */
	public ILibraryInfo getProgressLibrary_ProgressNetUI(DotNetVersion version) {
		return loadFromDLC(OTM.ASSEMBLY_CLRBRIDGE);
	}

	/** Forgets a loaded library; it is read again when asked for. */
	public synchronized void removeLibrary(ILibraryInfo library) {
		fLibraries.values().remove(library);
	}

	private ILibraryInfo loadFromDLC(String name) {
		Proversion version = PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
		return version == null ? null : load(version.getDLC().append(name + ".types").toFile());
	}

	/** @return the library described in the given file, {@code null} if there is none or it can't be read */
	synchronized ILibraryInfo load(File file) {
		if (!file.isFile()) {
			return null;
		}
		ILibraryInfo library = fLibraries.get(file);
		if (library == null) {
			try {
				library = OTM.read(file);
				fLibraries.put(file, library);
			} catch (IOException e) {
				Platform.getLog(OTMManager.class).error(e.getMessage(), e);
			}
		}
		return library;
	}
}
