/* Stand-in for PDSOE's com.openedge.core.runtime.IAVMClient (PDSOE API, not available): the AVM (ABL session) of an OpenEdge project. */
package com.openedge.core.runtime;

public interface IAVMClient {
	void addAVMRuntimeListener(IAVMRuntimeListener listener);

	void removeAVMRuntimeListener(IAVMRuntimeListener listener);

	/** @return the name of the AVM's project */
	String getName();

	boolean isConnected();

	boolean isAvailable();

	/** Runs an ABL procedure in the AVM; ProgressCommand.waitforResult() waits for its end. */
	void runProgressCommand(ProgressCommand command);
}
