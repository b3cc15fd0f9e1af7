/* Stand-in for PDSOE's com.openedge.core.runtime.IAVMRuntimeListener (PDSOE API, not available). */
package com.openedge.core.runtime;

public interface IAVMRuntimeListener {
	void runtimeAvailable(IAVMClient client);

	void runtimeInitialized(IAVMClient client);

	void runtimeShutdown(IAVMClient client);

	void runtimeStarted(IAVMClient client);

	void runtimeStopped(IAVMClient client);
}
