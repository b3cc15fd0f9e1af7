/* Stand-in for PDSOE's com.openedge.pdt.text.reconciler.IABLReconcilingListener (PDSOE API, not available): a listener of PDSOE's ABL reconciler. */
package com.openedge.pdt.text.reconciler;

public interface IABLReconcilingListener {
}
