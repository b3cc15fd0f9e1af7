/* Stand-in for PDSOE's com.openedge.core.runtime.IAssemblyReference (PDSOE API, not available): a .NET assembly an OpenEdge project references. */
package com.openedge.core.runtime;

public interface IAssemblyReference {
	String getName();

	/** @return the assembly's path or strong name */
	String getFullName();
}
