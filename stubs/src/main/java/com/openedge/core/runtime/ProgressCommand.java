/* Stand-in for PDSOE's com.openedge.core.runtime.ProgressCommand (PDSOE API, not available): an ABL procedure to run in an AVM,
 * found by its name in the bundle its scope names (see AVMClient), with its parameter. */
package com.openedge.core.runtime;

import java.util.concurrent.CountDownLatch;

public class ProgressCommand {
	final String procedure;
	final String parameter;
	final String scope;
	private final CountDownLatch done = new CountDownLatch(1);

	public ProgressCommand(String procedure, String parameter, String scope) {
		this.procedure = procedure;
		this.parameter = parameter;
		this.scope = scope;
	}

	/** Waits until the AVM has run the command. */
	public void waitforResult() throws InterruptedException {
		done.await();
	}

	void done() {
		done.countDown();
	}
}
