/*
 * Runs a syntax check of the editor's current text on a background thread and turns the resulting
 * compiler messages into editor annotations. Like the other reconciler tasks, it stops any earlier
 * run before starting. After the annotations are updated, it fires FILE_SYNTAX_CHECK on the source
 * file.
 */
package de.melnozo.oedt.ui.editor.reconciler;

import com.openedge.pdt.project.builder.CompileUnit;
import com.openedge.pdt.project.builder.ICompilerMessage;
import com.openedge.pdt.text.actions.editor.CompilerAnnotationProcessor;

import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.openedge.OedtSourceEditorActionsDataProviderAdapter;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.source.IAnnotationModel;

public class OedtCheckSyntaxTask
{
	private Thread fThread;


	/*************************************************************************************************/

	public final void runTask(final IOedtEditor oedtEditor,
							  final IAnnotationModel annotationModel)
	{
		stopTask();

		fThread = new Thread(() -> {

			// The text is read inside the thread, so the check sees the document as it is when the
			// thread runs, not when runTask was called.
			final String text = oedtEditor.getDocument().get();

			final CompileUnit compileUnit = OedtUIPlugin.getCompileBuild().checkSyntax(
					oedtEditor.getSourceFile(), text, true);

			// With no compile unit or no compiler result, the existing annotations are left alone
			// and no event is fired.
			if (compileUnit != null && compileUnit.getCompilerResult() != null) {

				final OedtSourceEditorActionsDataProviderAdapter syntaxHelper = new OedtSourceEditorActionsDataProviderAdapter(
						oedtEditor);
				final CompilerAnnotationProcessor annotationProcessor = new CompilerAnnotationProcessor(
						syntaxHelper);
				final ICompilerMessage[] compilerMessages = compileUnit.getCompileMessages();
				// The annotation processor works through the editor adapter, so the messages land
				// on this editor's annotations.
				annotationProcessor.updateAnnotations(compilerMessages, new NullProgressMonitor());

				oedtEditor.getSourceFile().fireEvent(EOedtSourceElementEvent.FILE_SYNTAX_CHECK);
			}
		}, "Check Syntax");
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
