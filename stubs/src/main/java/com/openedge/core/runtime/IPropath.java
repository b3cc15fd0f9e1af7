/* Stand-in for PDSOE's com.openedge.core.runtime.IPropath (PDSOE API, not available): a resolved PROPATH. */
package com.openedge.core.runtime;

import org.eclipse.core.runtime.IPath;

public interface IPropath {
	IPath[] getPropathEntries();
}
