package de.melnozo.oedt.tests.editor;

import static de.melnozo.oedt.tests.OedtTests.ui;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.editor.hover.IOedtHoverInput;

/** Steps of the editor tests: scratch files, the OEDT editor on them, typing, and the parts the viewer was configured with. */
final class OedtEditorTests {

	/** The folder of the example project that holds the scratch files of the editor tests. */
	static final String FOLDER = "src/edtest";

	private OedtEditorTests() {
	}

	/** Creates a scratch file in the example project and waits for the builder. */
	static IFile create(String pName, String pContent) throws Exception {
		IFolder folder = OedtTests.project().getFolder(FOLDER);
		// Created on demand; cleanUp deletes the whole folder.
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
		IFile file = folder.getFile(pName);
		// IFile.create fails on an existing file, so each test needs cleanUp before the same name
		// is created again.
		file.create(new ByteArrayInputStream(pContent.getBytes(StandardCharsets.UTF_8)), true, null);
		waitForBuild();
		return file;
	}

	/** The class edtest.Helper with the method Greet, a scratch file the other scratch files use. */
	static IFile createHelper() throws Exception {
		return create("Helper.cls", "CLASS edtest.Helper:\n  METHOD PUBLIC CHARACTER Greet(INPUT pName AS CHARACTER):\n"
				+ "    RETURN pName.\n  END METHOD.\nEND CLASS.\n");
	}

	/** Waits for the auto-build, which updates the source model, also while it is still scheduled, then for the other jobs. */
	private static void waitForBuild() throws Exception {
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		OedtTests.waitForJobs();
	}

	/** Opens the file as the workbench does (its default editor), expects the OEDT editor and waits for its first reconcile. */
	static OedtEditor open(IFile pFile) throws Exception {
		OedtEditor editor = (OedtEditor) OedtTests.open(pFile);
		ui(() -> {
			OedtTests.page().activate(editor);
			return null;
		});
		// The private field becomes non-null after the first reconcile; it is read by reflection.
		waitUntil(() -> field(editor, OedtEditor.class, "fMemberCalls") != null);
		return editor;
	}

	/** Closes every editor without saving and, once their reconcilers have stopped, deletes the scratch files. */
	static void cleanUp() throws Exception {
		ui(() -> OedtTests.page().closeAllEditors(false));
		// The reconciler threads are recognised by their name only. The files are deleted once
		// none is left.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("OEDT Reconciler")));
		IFolder folder = OedtTests.project().getFolder(FOLDER);
		if (folder.exists()) {
			folder.delete(true, null);
		}
		waitForBuild();
	}

	/** The preference store of the OEDT UI. */
	static IPreferenceStore store() {
		return OedtUIPlugin.getDefault().getPreferenceStore();
	}

	static ISourceViewer viewer(OedtEditor pEditor) {
		return pEditor.getAdapter(ISourceViewer.class);
	}

	static IDocument document(OedtEditor pEditor) {
		return pEditor.getAdapter(IDocument.class);
	}

	/** Types the text at the offset as a user does: one key event per character on the text widget. */
	static void type(OedtEditor pEditor, int pOffset, String pText) throws Exception {
		ui(() -> {
			StyledText widget = viewer(pEditor).getTextWidget();
			// The caret is set first, because key events act at the caret.
			widget.setCaretOffset(pOffset);
			for (char c : pText.toCharArray()) {
				Event event = new Event();
				event.character = c;
				// Enter is sent as SWT.CR, and other keys use the lower-case character as an
				// unshifted key does; character keeps the typed case.
				event.keyCode = c == '\n' ? SWT.CR : Character.toLowerCase(c);
				// doit true lets the key through to the widget's own handling.
				event.doit = true;
				widget.notifyListeners(SWT.KeyDown, event);
				widget.notifyListeners(SWT.KeyUp, event);
			}
			return null;
		});
	}

	/** Puts the caret at the offset as a mouse click does. */
	static void click(OedtEditor pEditor, int pOffset) throws Exception {
		ui(() -> {
			StyledText widget = viewer(pEditor).getTextWidget();
			widget.setCaretOffset(pOffset);
			Event event = new Event();
			event.button = 1;
			widget.notifyListeners(SWT.MouseDown, event);
			widget.notifyListeners(SWT.MouseUp, event);
			return null;
		});
	}

	/** Waits until the condition holds on the UI thread, at most 15 seconds; returns whether it held. */
	static boolean waitUntil(Callable<Boolean> pCondition) throws Exception {
		// 150 rounds of 100 ms: at most 15 seconds. Returns false if the condition never held.
		for (int i = 0; i < 150; i++) {
			if (ui(() -> {
				// Drains the pending UI events first, so that the work the condition waits for can
				// run.
				while (Display.getDefault().readAndDispatch()) {
					// run pending UI work
				}
				return pCondition.call();
			})) {
				return true;
			}
			// Sleeps off the UI thread, so the UI keeps running in between.
			Thread.sleep(100);
		}
		return false;
	}

	/** The annotations of the type in the editor's annotation model. */
	static List<Annotation> annotations(OedtEditor pEditor, String pType) {
		IAnnotationModel model = viewer(pEditor).getAnnotationModel();
		List<Annotation> result = new ArrayList<>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			// The type must match exactly; subtypes are not included.
			if (annotation.getType().equals(pType)) {
				result.add(annotation);
			}
		}
		return result;
	}

	/** The text the annotation covers. */
	static String text(OedtEditor pEditor, Annotation pAnnotation) throws Exception {
		Position position = viewer(pEditor).getAnnotationModel().getPosition(pAnnotation);
		return document(pEditor).get(position.getOffset(), position.getLength());
	}

	/** The proposals of the content assistant the viewer was configured with, for the partition at the offset. */
	static ICompletionProposal[] proposals(OedtEditor pEditor, int pOffset) throws Exception {
		return ui(() -> {
			ISourceViewer viewer = viewer(pEditor);
			// The assistant the configuration installed, read from a private field of
			// SourceViewer.
			IContentAssistant assistant = (IContentAssistant) field(viewer, SourceViewer.class, "fContentAssistant");
			// True prefers the partition that ends at the offset, the one being typed in, such as
			// an open string.
			String type = TextUtilities.getContentType(viewer.getDocument(), "__oedt_partitioning", pOffset, true);
			return assistant.getContentAssistProcessor(type).computeCompletionProposals(viewer, pOffset);
		});
	}

	/** Applies the proposal chosen at the offset as the proposal popup does. */
	static void apply(OedtEditor pEditor, ICompletionProposal pProposal, int pOffset) {
		// Checked in this order so that the richest interface is used: no trigger character, no
		// modifier keys.
		if (pProposal instanceof ICompletionProposalExtension2) {
			((ICompletionProposalExtension2) pProposal).apply(viewer(pEditor), '\0', 0, pOffset);
		} else if (pProposal instanceof ICompletionProposalExtension) {
			((ICompletionProposalExtension) pProposal).apply(document(pEditor), '\0', pOffset);
		} else {
			pProposal.apply(document(pEditor));
		}
	}

	/** The display strings of the proposals. */
	static List<String> names(ICompletionProposal[] pProposals) {
		List<String> names = new ArrayList<>();
		for (ICompletionProposal proposal : pProposals) {
			names.add(proposal.getDisplayString());
		}
		return names;
	}

	/** The information the viewer's configured hover gives at the offset, as shown (its HTML or text). */
	static String hover(OedtEditor pEditor, int pOffset) throws Exception {
		return ui(() -> {
			ISourceViewer viewer = viewer(pEditor);
			// TextViewer's private hover lookup, with stateMask 0 (no modifier keys).
			Method method = TextViewer.class.getDeclaredMethod("getTextHover", int.class, int.class);
			method.setAccessible(true);
			ITextHover hover = (ITextHover) method.invoke(viewer, pOffset, 0);
			if (hover == null) {
				return null;
			}
			Object info = ((ITextHoverExtension2) hover).getHoverInfo2(viewer, hover.getHoverRegion(viewer, pOffset));
			// An OEDT hover input yields its HTML; any other info is converted as text, so null
			// becomes "null".
			return info instanceof IOedtHoverInput ? ((IOedtHoverInput) info).getHTML() : String.valueOf(info);
		});
	}

	/** The hyperlinks the viewer's registered detectors find at the offset (as Ctrl+click does). */
	static List<IHyperlink> hyperlinks(OedtEditor pEditor, int pOffset) throws Exception {
		return ui(() -> {
			ISourceViewer viewer = viewer(pEditor);
			List<IHyperlink> links = new ArrayList<>();
			for (IHyperlinkDetector detector : (IHyperlinkDetector[]) field(viewer, TextViewer.class, "fHyperlinkDetectors")) {
				// An empty region at the offset; false asks for a single hyperlink per detector.
				IHyperlink[] found = detector.detectHyperlinks(viewer, new Region(pOffset, 0), false);
				// A detector returns null when it finds nothing.
				if (found != null) {
					links.addAll(List.of(found));
				}
			}
			return links;
		});
	}

	private static Object field(Object pObject, Class<?> pClass, String pName) throws Exception {
		// getDeclaredField searches only pClass, so pass the class that declares the field, not a
		// subclass.
		Field field = pClass.getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(pObject);
	}
}
