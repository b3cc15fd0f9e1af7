/*
 * Rebuilds folding annotations on a background thread from the member positions of a parsed
 * compilation unit. The positions are sorted by line offset and passed to OedtAnnotationUtil
 * together with an optional using block to collapse.
 */
package de.melnozo.oedt.ui.editor.reconciler;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceCompilationUnit;
import de.melnozo.oedt.ui.editor.annotations.OedtAnnotationUtil;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;

public class OedtProjectionTask
{
	private Thread fThread;


	/*************************************************************************************************/

	public final void runTask(final ISourceViewer sourceViewer,
							  final IOedtSourceCompilationUnit compilationUnit,
							  final boolean collapseUsing)
	{
		stopTask();

		fThread = new Thread(() -> {

			// Only a ProjectionViewer has a projection model, so any other viewer or a null unit
			// ends the run with no changes.
			if (!(sourceViewer instanceof ProjectionViewer) || compilationUnit == null)
				return;

			final ProjectionAnnotationModel model = ((ProjectionViewer)sourceViewer).getProjectionAnnotationModel();

			if (model == null)
				return;

			final List<OedtMemberPosition> projections = compilationUnit.getProjections();

			// The list returned by the compilation unit is sorted in place by ascending line
			// offset; offsets 40, 3 and 12 become 3, 12 and 40.
			Collections.sort(projections, (o1, o2) -> o1.getLineOffset() - o2.getLineOffset());

			OedtMemberPosition usingPositionToCollapse = null;

			// The reconciler sets collapseUsing only on its first pass when the preference is on;
			// on other passes null is passed here.
			if (collapseUsing)
				usingPositionToCollapse = compilationUnit.getUsingPosition();

			OedtAnnotationUtil.createProjectionAnnotations(model, projections, usingPositionToCollapse);

		}, "Create Projections");
		fThread.setPriority(Thread.MIN_PRIORITY);
		fThread.setDaemon(true);
		fThread.start();
	}


	public final void stopTask()
	{
		try {

			if (fThread != null && fThread.isAlive())
				fThread.interrupt();
		}
		catch (final Exception e) {
			// just be safe
		}
		finally {
			fThread = null;
		}
	}
}
