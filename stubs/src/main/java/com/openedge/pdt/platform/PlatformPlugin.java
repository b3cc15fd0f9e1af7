/* Stand-in for PDSOE's com.openedge.pdt.platform.PlatformPlugin (PDSOE API, not available): gives the installed-version registry. */
package com.openedge.pdt.platform;

public class PlatformPlugin {
	private static final PlatformPlugin DEFAULT = new PlatformPlugin();

	private final PlatformSupport platformSupport = new PlatformSupport();

	public static PlatformPlugin getDefault() {
		return DEFAULT;
	}

	public PlatformSupport getPlatformSupport() {
		return platformSupport;
	}
}
