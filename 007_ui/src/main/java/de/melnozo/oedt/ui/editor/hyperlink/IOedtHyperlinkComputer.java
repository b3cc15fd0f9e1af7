/*
 * Computes hyperlink targets on demand; OedtComputerHyperlink calls compute from inside a
 * background job.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IOedtHyperlinkComputer {

	List<OedtHyperlinkTarget> compute(IProgressMonitor monitor);
}
