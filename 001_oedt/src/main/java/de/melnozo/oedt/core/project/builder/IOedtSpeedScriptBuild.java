package de.melnozo.oedt.core.project.builder;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Internal interface to build SpeedScript files.
 */
public interface IOedtSpeedScriptBuild {

	/**
	 * Added files come first, removed files second; either list may be empty.
	 */
	void buildDelta(List<IFile> additions, List<IFile> removes);

}
