/* Stand-in for PDSOE's com.openedge.pdt.project.IOpenEdgeProject (PDSOE API, not available): an OpenEdge project. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IDatabaseSchemaReference;

import org.eclipse.core.resources.IProject;

public interface IOpenEdgeProject {
	IProject getProject();

	IPropathHandler getPropathHandler();

	IAVMClient getRuntime();

	IAssemblyReference[] getAssemblyReferences();

	boolean hasDatabases();

	IDatabaseSchemaReference[] getDatabaseSchemaReferences();
}
