/*
 * Computes override and implement annotations for a class source file on a background thread and
 * hands them to the editor's annotation model. runTask first stops any earlier run. It then
 * collects the ancestor classes and, for non-interface files, the ancestor interfaces. The four
 * processors run against these, and the combined list goes to OedtAnnotationUtil in a single call.
 * fThread keeps only the latest run, so runTask and stopTask should be called from one thread.
 */
package de.melnozo.oedt.ui.editor.reconciler;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.annotations.OedtAnnotationUtil;
import de.melnozo.oedt.ui.editor.annotations.OedtMethodImplementAnnotationProcessor;
import de.melnozo.oedt.ui.editor.annotations.OedtMethodOverrideAnnotationProcessor;
import de.melnozo.oedt.ui.editor.annotations.OedtPositionAnnotation;
import de.melnozo.oedt.ui.editor.annotations.OedtPropertyImplementAnnotationProcessor;
import de.melnozo.oedt.ui.editor.annotations.OedtPropertyOverrideAnnotationProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.source.IAnnotationModel;

public class OedtAnnotationTask
{
	/**
	 * The processors are built once per task instance and reused by every run.
	 */
	private final OedtMethodOverrideAnnotationProcessor fMethodOverride      = new OedtMethodOverrideAnnotationProcessor();

	private final OedtMethodImplementAnnotationProcessor fMethodImplement     = new OedtMethodImplementAnnotationProcessor();

	private final OedtPropertyOverrideAnnotationProcessor fPropertyOverride    = new OedtPropertyOverrideAnnotationProcessor();

	private final OedtPropertyImplementAnnotationProcessor fPropertyImplement   = new OedtPropertyImplementAnnotationProcessor();

	private Thread fThread;


	/*************************************************************************************************/

	public final void runTask(final IOedtSourceFile sourceFile,
							  final IAnnotationModel annotationModel)
	{
		// Interrupting the earlier run before fThread is replaced means the field only ever refers
		// to the newest thread.
		stopTask();

		fThread = new Thread(() -> {
			final List<OedtPositionAnnotation> annotations = new ArrayList<>();

			final Set<IOedtElement> classParents = sourceFile.computeClassParentsRecursive();

			// Interface files have nothing to implement, so only other files are checked against
			// the interfaces they inherit.
			if (!sourceFile.isInterface()) {
				final Set<IOedtElement> interfaces = sourceFile.computeInterfacesRecursive();
				annotations.addAll(fMethodImplement.process(sourceFile, interfaces));
				annotations.addAll(fPropertyImplement.process(sourceFile, interfaces));
			}

			// Class parents are checked for every file kind, including interfaces.
			annotations.addAll(fMethodOverride.process(sourceFile, classParents));
			annotations.addAll(fPropertyOverride.process(sourceFile, classParents));

			OedtAnnotationUtil.createOverrideImplementAnnotations(annotationModel, annotations);

		}, "AnnotationTask");
		// Minimum priority and daemon status keep this work behind the UI and let the JVM exit
		// without waiting for it.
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
			// The field is cleared in finally, so a later runTask starts with no thread even if
			// interrupt threw.
			fThread = null;
		}
	}
}
