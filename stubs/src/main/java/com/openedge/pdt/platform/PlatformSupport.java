/* Stand-in for PDSOE's installed-version registry (PDSOE API, not available; OEDT reaches it only through
 * PlatformPlugin.getPlatformSupport()): one OpenEdge installation, its DLC from the system property DLC, else the environment
 * variable DLC, else /usr/dlc. */
package com.openedge.pdt.platform;

import org.eclipse.core.runtime.Path;

public class PlatformSupport {
	private final Proversion proversion;

	PlatformSupport() {
		String dlc = System.getProperty("DLC", System.getenv("DLC"));
		proversion = new Proversion(new Path(dlc == null ? "/usr/dlc" : dlc));
	}

	/** @return the installation; the stand-in knows one, whatever the version id */
	public Proversion getProversion(String versionId) {
		return proversion;
	}
}
