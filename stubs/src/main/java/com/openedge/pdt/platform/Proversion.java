/* Stand-in for PDSOE's com.openedge.pdt.platform.Proversion (PDSOE API, not available): an installed OpenEdge version, known by
 * its installation directory DLC. */
package com.openedge.pdt.platform;

import org.eclipse.core.runtime.IPath;

public class Proversion {
	private final IPath dlc;

	public Proversion(IPath dlc) {
		this.dlc = dlc;
	}

	public IPath getDLC() {
		return dlc;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Proversion version && dlc.equals(version.dlc);
	}

	@Override
	public int hashCode() {
		return dlc.hashCode();
	}
}
