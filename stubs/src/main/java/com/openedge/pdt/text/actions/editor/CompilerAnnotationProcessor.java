/* Stand-in for PDSOE's com.openedge.pdt.text.actions.editor.CompilerAnnotationProcessor (PDSOE API, not available): shows compiler messages as com.openedge.pdt.text.error/warning/info annotations in the editor. */
package com.openedge.pdt.text.actions.editor;

import com.openedge.pdt.project.builder.ICompilerMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.texteditor.ITextEditor;

public class CompilerAnnotationProcessor {

	private static final String ERROR = "com.openedge.pdt.text.error";
	private static final String WARNING = "com.openedge.pdt.text.warning";
	private static final String INFO = "com.openedge.pdt.text.info";

	private final IOESourceEditorActionsDataProvider dataProvider;

	public CompilerAnnotationProcessor(IOESourceEditorActionsDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/** Replaces the editor's compiler annotations by one per message about its file (or the temporary copy compiled for it). */
	public void updateAnnotations(ICompilerMessage[] messages, IProgressMonitor monitor) {
		final ITextEditor editor = dataProvider.getTextEditor();
		final IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		final IDocument document = dataProvider.getDocument();
		if (model == null || document == null) {
			return;
		}
		final List<Annotation> old = new ArrayList<>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			final Annotation annotation = it.next();
			final String type = annotation.getType();
			if (ERROR.equals(type) || WARNING.equals(type) || INFO.equals(type)) {
				old.add(annotation);
			}
		}
		final Map<Annotation, Position> added = new HashMap<>();
		for (ICompilerMessage message : messages) {
			if (monitor.isCanceled()) {
				return;
			}
			final IFile file = message.getFileName() == null ? null
					: ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(message.getFileName());
			if (file != null && !file.equals(dataProvider.getResource())) {
				continue;
			}
			final String type = switch (message.getSeverity()) {
				case IMarker.SEVERITY_ERROR -> ERROR;
				case IMarker.SEVERITY_WARNING -> WARNING;
				default -> INFO;
			};
			try {
				final IRegion line = document.getLineInformation(message.getMessageRow() - 1);
				added.put(new Annotation(type, false, message.getFakeMessage()), new Position(line.getOffset(), line.getLength()));
			} catch (BadLocationException e) {
				// the message's line is no longer in the document
			}
		}
		if (model instanceof IAnnotationModelExtension extension) {
			extension.replaceAnnotations(old.toArray(new Annotation[old.size()]), added);
		} else {
			old.forEach(model::removeAnnotation);
			added.forEach(model::addAnnotation);
		}
	}
}
