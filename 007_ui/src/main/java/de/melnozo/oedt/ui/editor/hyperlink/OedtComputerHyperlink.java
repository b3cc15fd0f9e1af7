package de.melnozo.oedt.ui.editor.hyperlink;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IRegion;

public class OedtComputerHyperlink extends AbstractOedtHyperlink {

	private final IOedtHyperlinkComputer fComputer;

	/**
	 * Generic hyperlink with given {@link EOedtHyperlink} type and region, the
	 * computer is responsible for calculating all the possible targets.
	 *
	 * @param type
	 * @param region
	 * @param computer
	 */
	public OedtComputerHyperlink(EOedtHyperlink type, IRegion region, IOedtHyperlinkComputer computer) {
		super(type, region);
		fComputer = computer;
	}

	/**
	 * The computation depends on the given {@link EOedtHyperlink} type, the search
	 * is done in a background job.
	 */
	@Override
	public final void open() {
		// The search runs off the display thread; openTargets switches back to the display before
		// opening anything.
		Job job = new Job("Computing Hyperlinks...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				openTargets(fComputer.compute(monitor));
				return Status.OK_STATUS;
			}
		};
		// A system job shows no progress dialog. Without a rule it does not wait for other jobs,
		// and interactive priority schedules it ahead of longer jobs.
		job.setUser(false);
		job.setRule(null);
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}
}
