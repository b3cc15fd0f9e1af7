/* Stand-in for PDSOE's com.openedge.core.otm.DotNetVersion (PDSOE API, not available). */
package com.openedge.core.otm;

public enum DotNetVersion {
	NETCORE, NETFRAMEWORK
}
