package de.melnozo.oedt.ui.handler.compile;

import com.openedge.pdt.text.actions.editor.IOESourceEditorActionsDataProvider;
import com.openedge.pdt.text.editor.IABLContext;
import com.openedge.pdt.text.editor.IOpenDeclarationProcessor;
import com.openedge.pdt.text.reconciler.IABLReconcilingListener;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Adapter to bridge oedt's {@link IOedtEditor} to the {@link IOESourceEditorActionsDataProvider}
 * Interface that is needed to make progress' check syntax work.
 * For clarity: Whenever our OedtEditor changes, change this as well.
 *
 */
public class OedtCheckSyntaxHelper implements IOESourceEditorActionsDataProvider {
	
	/**
	 * Every method except the fixed-value stubs delegates to this editor, so it must be non-null
	 * and outlive this helper.
	 */
	private final IOedtEditor fOedtEditor;

	public OedtCheckSyntaxHelper(IOedtEditor editor) {
		this.fOedtEditor = editor;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Adapter requests are forwarded unchanged, so this helper adapts exactly as the editor
		// does.
		return this.fOedtEditor.getAdapter(adapter);
	}

	/*
	 * Returning null here means no ABL context is provided.
	 */
	@Override
	public IABLContext getABLContext() {
		return null;
	}

	@Override
	public IDocument getDocument() {
		return this.fOedtEditor.getDocument();
	}

	@Override
	public ITextSelection getTextSelection() {
		ISelectionProvider selectionProvider  = this.fOedtEditor.getSelectionProvider();
		// With no selection provider, or a selection that is not textual, null is returned rather
		// than an empty selection.
		ISelection selection = selectionProvider != null ? selectionProvider.getSelection() : null;
		if(selection instanceof ITextSelection) {
			return (ITextSelection) selection;
		}
		return null;
	}

	/*
	 * Text widget of the editor's source viewer.
	 */
	@Override
	public Control getControl() {
		ISourceViewer sourceViewer = this.fOedtEditor.getAdapter(ISourceViewer.class);
		// The editor must adapt to ISourceViewer; the widget is taken from that viewer.
		return sourceViewer.getTextWidget();
	}

	@Override
	public void selectAndReveal(int offset, int length) {
		this.fOedtEditor.selectAndReveal(offset, length);
	}

	@Override
	public Shell getShell() {
		return this.fOedtEditor.getSite().getShell();
	}

	/*
	 * No bracket matcher is provided.
	 */
	@Override
	public ICharacterPairMatcher getBracketMatcher() {
		return null;
	}

	/*
	 * Current caret position in the editor's text widget.
	 */
	@Override
	public int getCursorOffset() {
		ISourceViewer sourceViewer = this.fOedtEditor.getAdapter(ISourceViewer.class);
		// The caret offset is read from the text widget, the same source as getControl.
		return sourceViewer.getTextWidget().getCaretOffset();
	}

	/*
	 * Uses the resource of the editor's source file.
	 */
	@Override
	public IResource getResource() {
		// The editor must have a source file; the resource comes from it.
		return this.fOedtEditor.getSourceFile().getResource();
	}

	@Override
	public ITextEditor getTextEditor() {
		// The wrapped editor is returned itself, since it is an ITextEditor.
		return this.fOedtEditor;
	}

	/*
	 * Open declaration is not supported.
	 */
	@Override
	public IOpenDeclarationProcessor getOpenDeclarationProcessor() {
		return null;
	}

	/*
	 * Overwrite mode is never reported.
	 */
	@Override
	public boolean isOverwriteMode() {
		return false;
	}
	
	//reconcile listeners are not supported
	@Override
	public void addReconcileListener(IABLReconcilingListener listener) {}
	@Override
	public void removeReconcileListener(IABLReconcilingListener listener) {}
	
	//paste tracking is not supported
	@Override
	public boolean isPasteOccured() {return false;}
	@Override
	public void setPasteOccured(boolean pasteOccured) {}
}
