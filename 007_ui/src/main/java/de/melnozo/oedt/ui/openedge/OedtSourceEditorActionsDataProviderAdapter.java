/*
 * Exposes one OEDT editor to the OpenEdge source-editor actions through their data-provider
 * interface. Document, selection, caret offset, shell, reveal and adapter lookups go to the
 * wrapped editor, and the resource comes from its source file. Open-declaration requests go to a
 * new OedtOpenDeclarationAdapter for that resource. Bracket matching, overwrite mode, paste
 * tracking and reconcile listeners are not supported: their getters return null or false, and the
 * setter and listener methods do nothing.
 */
package de.melnozo.oedt.ui.openedge;

import com.openedge.pdt.text.actions.editor.IOESourceEditorActionsDataProvider;
import com.openedge.pdt.text.editor.ABLEditorContext;
import com.openedge.pdt.text.editor.IABLContext;
import com.openedge.pdt.text.editor.IOpenDeclarationProcessor;
import com.openedge.pdt.text.reconciler.IABLReconcilingListener;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Adapter for supplying an {@link IOedtEditor} to the Progress PDT API.
 *
 */
@SuppressWarnings("restriction")
public class OedtSourceEditorActionsDataProviderAdapter implements IOESourceEditorActionsDataProvider {

	private final IOedtEditor fOedtEditor;

	/**
	 * Constructor
	 * 
	 * @param oedtEditor
	 *            the instance to wrap
	 */
	public OedtSourceEditorActionsDataProviderAdapter(final IOedtEditor oedtEditor) {
		this.fOedtEditor = oedtEditor;
	}

	@Override
	public IABLContext getABLContext() {
		// A new context object wrapping the same editor is created on each call rather than
		// cached.
		return new ABLEditorContext(fOedtEditor);
	}

	@Override
	public IDocument getDocument() {
		return fOedtEditor.getDocument();
	}

	@Override
	public ITextSelection getTextSelection() {
		final ISelectionProvider selectionProvider = fOedtEditor.getSelectionProvider();
		// A missing selection provider and a non-text selection both yield null, so callers
		// receive null in those cases.
		if (selectionProvider != null && selectionProvider.getSelection() instanceof ITextSelection) {
			return (ITextSelection) selectionProvider.getSelection();
		}
		return null;
	}

	@Override
	public Control getControl() {
		ISourceViewer viewer = (ISourceViewer) fOedtEditor.getAdapter(ISourceViewer.class);
		return viewer.getTextWidget();
	}

	@Override
	public void selectAndReveal(int offset, int length) {
		fOedtEditor.selectAndReveal(offset, length);
	}

	@Override
	public Shell getShell() {
		return fOedtEditor.getSite().getShell();
	}

	@Override
	public ICharacterPairMatcher getBracketMatcher() {
		return null;
	}

	@Override
	public int getCursorOffset() {
		// Returns the editor's own getRealOffset, not a value computed from the current selection.
		return fOedtEditor.getRealOffset();
	}

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		// The unchecked cast passes on whatever the editor returns for the requested class,
		// including null.
		return (T) fOedtEditor.getAdapter(adapter);
	}

	@Override
	public IResource getResource() {
		return fOedtEditor.getSourceFile().getResource();
	}

	@Override
	public ITextEditor getTextEditor() {
		return fOedtEditor;
	}

	@Override
	public IOpenDeclarationProcessor getOpenDeclarationProcessor() {
		// The resource is cast to IFile for the adapter, and each call creates a new adapter bound
		// to that file.
		return new OedtOpenDeclarationAdapter((IFile) getResource());
	}

	@Override
	public boolean isOverwriteMode() {
		return false;
	}

	@Override
	public void removeReconcileListener(IABLReconcilingListener listener) {
	}

	@Override
	public boolean isPasteOccured() {
		return false;
	}

	/**
	 * The flag is not stored, so isPasteOccured still returns false after this call.
	 */
	@Override
	public void setPasteOccured(boolean pasteOccured) {
	}

	@Override
	public void addReconcileListener(IABLReconcilingListener listener) {
	}
}
